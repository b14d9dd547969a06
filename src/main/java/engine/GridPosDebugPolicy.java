/*
 * Turns on full tracing only at grid positions observed on their side. traceDebugPreInf picks a
 * StandartDebugPolicy when that side's observation table holds 1 at (x,y) and a NullDebugPolicy
 * otherwise, and the other two hooks forward to that choice. traceDebugPreInf must therefore run
 * first, since the delegate is null before it.
 */
package engine;

import utils.Utilities;

public class GridPosDebugPolicy extends DebugPolicy {

    public final void traceDebugInInf (BossEngine crtEng,Object[] params) throws Exception {
        myFinalDP.traceDebugInInf(crtEng,params);
    }

    public final void traceDebugPostInf (BossEngine crtEng,Object[] params) throws Exception {
        myFinalDP.traceDebugPostInf(crtEng,params);
    }

    public final void traceDebugPreInf (BossEngine crtEng,Object[] params) throws Exception {
        // gestion des positions
        int x = (Integer) params[0];
        int y = (Integer) params[1];
        int side = (Integer) params[2];

        try {
            // Reset first, so a failed lookup or a side other than 0 or 1 leaves tracing off.
            myFinalDP = new NullDebugPolicy();
            if (side==0 && crtEng.getVariable("L-Obs^t").getTable()[x][y]==1)
                myFinalDP = new StandartDebugPolicy();
            if (side==1 && crtEng.getVariable("R-Obs^t").getTable()[x][y]==1)
                myFinalDP = new StandartDebugPolicy();
        } catch (Exception e) {
            Utilities.exceptionCaughtMessage(e,this,"traceDebugPreInf");
        }

        myFinalDP.traceDebugPreInf(crtEng,params);
    }

    public final String toString () {
        return super.toString() +" myFinalDP:"+ (myFinalDP == null ? null : myFinalDP.getClass().getName());
    }

    private DebugPolicy myFinalDP = null;
}
