/*
 * A debug policy whose three trace hooks do nothing; GridPosDebugPolicy picks it for positions
 * that need no tracing.
 */
package engine;

public class NullDebugPolicy extends DebugPolicy {

	public final void traceDebugInInf (BossEngine crtEng,Object[] params) throws Exception {
		
	}
	
	public final void traceDebugPostInf (BossEngine crtEng,Object[] params) throws Exception {
		
	}
	
	public final void traceDebugPreInf (BossEngine crtEng,Object[] params) throws Exception {
		
	}

}
