/*
 * Carries one view-model message: its type, its source object, an optional info string and a
 * two-dimensional Object payload whose layout each event type's handler defines. The constructors
 * fix the type and source, while the info and data can be replaced afterwards. traceDebug prints
 * the type name only while the static debug flag is true.
 */
package gui;

public class MVC_Event
{

    private final void setIdentity(MVC_Event_Type myID)
    {
        myIdentity = myID;
    }


    final public MVC_Event_Type getIdentity()
    {
        return myIdentity;
    }


    private final void setSource(Object myOS)
    {
        mySource = myOS;
    }


    final public Object getSource()
    {
        return mySource;
    }


    final public void setInfo(String myI)
    {
        myInfo = myI;
    }


    final public String getInfo()
    {
        return myInfo;
    }


    final public void setData(Object[][] myD)
    {
        myData = myD;
    }


    final public Object[][] getData()
    {
        return myData;
    }


    /**
     * Leaves the info string null; use the four-argument constructor or setInfo to set one.
     */
    public MVC_Event(MVC_Event_Type myID, Object myOS, Object[][] myD)
    {
        setIdentity(myID);
        setSource(myOS);
        setData(myD);
    }


    public MVC_Event(MVC_Event_Type myID, Object myOS, String myI, Object[][] myD)
    {
        setIdentity(myID);
        setSource(myOS);
        setInfo(myI);
        setData(myD);
    }


    final public void traceDebug(String entete)
    {
        if (MVC_Event.DEBUG_MVC_EVENT) {
            System.out.println(entete + " -" + getIdentity().name());
        }
    }

    // ////////////////////////////////////////////
    // Proprietes
    // ////////////////////////////////////////////
    private static boolean DEBUG_MVC_EVENT = false;

    /**
     * These fields are protected, so subclasses can read them directly without the final
     * accessors.
     */
    protected MVC_Event_Type myIdentity;

    protected Object mySource;

    protected String myInfo;

    protected Object[][] myData;
}
