package engine;

public class MultipleDebugPolicy extends DebugPolicy {
    
    public final void traceDebugInInf (BossEngine crtEng,Object[] params) throws Exception {
        // params[0] is an event code. 111 starts a new product string. 121 appends params[5], for
        // example 0.25 gives "0.25000 x ".
        int type = (Integer) params[0];
        switch(type) {
            case 111: {
                prodSt = "";
                break;
            }
            case 121: {
                double proba = (Double) params[5];
                prodSt += String.format("%2.5f",proba) +" x ";
                break;
            }
            default: {
            }
        }
    }

    /** Gestion du debuging
     * @prm crtEng : moteur en cours de calcul
     * @prm params : parametres specifiques au moteur et a la position
     */       
    public final void traceDebugPostInf (BossEngine crtEng,Object[] params) throws Exception {
    }

    /** Gestion du debuging
     * @prm crtEng : moteur en cours de calcul
     * @prm params : parametres specifiques au moteur et a la position
     */       
    public final void traceDebugPreInf (BossEngine crtEng,Object[] params) throws Exception {
        String msg = crtEng.getClass().getName();
        
        // Prints, for example, "grid pos : (3,4:0)" for x, y and side.
        msg += " grid pos : ("+ params[0] +","+ params[1] +":"+ params[2] +")";
        System.out.println("\n"+ msg);
    }
    
    private String prodSt = "";
}
