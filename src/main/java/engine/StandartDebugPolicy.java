/*
 * Prints step-by-step traces of a probabilistic inference run by a BossEngine, and an integer code
 * in params[0] chooses which trace. Some codes print at once. Others only build text in the three
 * string fields, which later codes print, so callers must send codes in order: reset with 50 or
 * 111, append factors with 60 or 121, then print with 20, 21, 70 or 131. Code 111 also resets the
 * engine's L-Fct1 and R-Fct1 variables, which code 121 then fills cell by cell. The pre-inference
 * hook prints the engine class and grid position, and the post-inference hook prints nothing.
 */
package engine;

import utils.Position;
import utils.Utilities;

public class StandartDebugPolicy extends DebugPolicy
{

	@SuppressWarnings("boxing")
	@Override
	public final void traceDebugInInf(BossEngine crtEng, Object[] params) throws Exception
	{
		final int TYPE = 0, D_EPSILON = 1, D_P1 = 2, D_P2 = 3, D_PROB_VOIS = 5, D_PROB_PROD = 6, D_PROB_CAPT = 7;
		String _s = "";
		// params[0] selects the trace point; the layout of the remaining entries depends on it
		int typ = (Integer) params[TYPE];
		// Unknown codes fall to default and do nothing; each known code casts params entries to
		// fixed types, so a wrong layout throws ClassCastException, ArrayIndexOutOfBoundsException
		// or, on a null boxed entry, NullPointerException.
		switch (typ)
		{
			case 0:
				double eps = (Double) params[D_EPSILON];
				double p1 = (Double) params[D_P1];
				double p2 = (Double) params[D_P2];
				double[] proba_vois = (double[]) params[D_PROB_VOIS];
				double[] proba_prod = (double[]) params[D_PROB_PROD];
				double[] proba_capt = (double[]) params[D_PROB_CAPT];
				String _ss = " [000] ";
				// The bracketed sums are rebuilt from eps and the neighbour probabilities, but p1,
				// p2 and the products come from the caller; with eps 0.1 and proba_vois {0.8,
				// 0.2}, prod1 shows 0.90000 x 0.80000 + 0.10000 x 0.20000 next to the caller's p1,
				// and prod2 swaps the two weights.
				_ss += String.format("prod1 = %2.5f x (%2.5f x %2.5f + %2.5f x %2.5f) = %2.5f x %2.5f = %2.9f",
					proba_capt[0], (1 - eps), proba_vois[0], eps, proba_vois[1], proba_capt[0], p1, proba_prod[0]) + "\n";
				_ss += " [000] ";
				_ss += String.format("prod2 = %2.5f x (%2.5f x %2.5f + %2.5f x %2.5f) = %2.5f x %2.5f = %2.9f",
					proba_capt[1], eps, proba_vois[0], (1 - eps), proba_vois[1], proba_capt[1], p2, proba_prod[1]);
				System.out.println(_ss);
				break;
			case 10:
				double prob1 = (Double) params[1];
				double prob2 = (Double) params[2];
				// The ratio is printed unformatted, and since this is double division a zero prob2
				// gives Infinity or NaN rather than an exception.
				_s += " [010] " + String.format("proba = %2.5f / %2.5f = ", prob1, prob2) + (prob1 / prob2);
				System.out.println(_s);
				break;
			case 20:
				int[] val_ants = (int[]) params[1];
				double proba1 = (Double) params[2];
				double proba2 = (Double) params[3];
				double proba3 = (Double) params[4];
				_s = " [020] val_ants:" + Utilities.arrayToString(val_ants);
				// The rounded count shows proba1 as a share of 20, so 0.35 prints (7/20); prodSt
				// holds the factors gathered by codes 60 or 121 since the last reset.
				_s += String.format(" proba1 = %2.5f (%2d/20), proba2 = (", proba1, (int) StrictMath.rint(proba1 * 20), proba2) + prodSt + ")"
					+ String.format(" = %2.5f, proba_sum = %2.5f", proba2, proba3);
				System.out.println(_s);
				break;
			case 21:
				val_ants = (int[]) params[1];
				proba1 = (Double) params[2];
				proba2 = (Double) params[3];
				proba3 = (Double) params[4];
				_s = " [021] val_ants:" + Utilities.arrayToString(val_ants);
				// antSt is the antecedent text stored by the latest code 81, so 81 must come
				// before 21 for the line to describe the current case.
				_s += "-" + antSt;
				_s += String.format(" proba1 = %2.5f, proba2 = (", proba1, proba2) + prodSt + ")"
					+ String.format(" = %2.5f, proba_sum = %2.5f", proba2, proba3);
				System.out.println(_s);
				break;
			case 30:
				int grix = (Integer) params[1];
				int griy = (Integer) params[2];
				int side = (Integer) params[3];
				double proba_sum = (Double) params[4];
				_s = " [030] gridpos: (" + grix + "," + griy + ":" + side + ")";
				_s += " pas d'ant\ufffdc\ufffddents proba_sum:" + proba_sum;
				System.out.println(_s);
				break;
			case 40:
				grix = (Integer) params[1];
				griy = (Integer) params[2];
				side = (Integer) params[3];
				proba_sum = (Double) params[4];
				// The value shown is always list entry 0 of the fixed occ^t_{(x_0,y_0)} variable,
				// whatever grid position entries 1 to 3 give.
				_s = " [040] occ^t_{(" + grix + "," + griy + ":" + side + ")}" + " = " + crtEng.getVariable("occ^t_{(x_0,y_0)}").getListVar(0)
					+ " proba_sum:" + proba_sum;
				System.out.println(_s);
				break;
			case 41:
				double proba_occ = (Double) params[4];
				// Only entry 4 is read; the stored text is printed later by code 91.
				captSt = "" + proba_occ;
				break;
			case 50:
				prodSt = "";
				break;
			case 60:
				int crt_i = (Integer) params[1];
				int ant_length = (Integer) params[2];
				double proba = (Double) params[3];
				// Factors are appended with five decimals and joined by " x " except after the
				// last index, so ant_length 3 yields "a x b x c".
				prodSt += String.format("%2.5f", proba);
				if (crt_i != ant_length - 1)
					prodSt += " x ";
				break;
			case 70:
				_s += " [070] " + prodSt;
				System.out.println(_s);
				break;
			case 80:
				grix = (Integer) params[1];
				griy = (Integer) params[2];
				side = (Integer) params[3];
				val_ants = (int[]) params[4];
				int[] ants_numerosity = (int[]) params[5];
				int var_val = (Integer) params[6];
				int val_occ = (Integer) params[7];
				int nb_occ = (Integer) params[8];
				_s += " [080] gridpos: (" + grix + "," + griy + ":" + side + ") ant_val(num):" + Utilities.arrayToString(val_ants, ants_numerosity)
					+ " P(" + var_val + ")=" + val_occ + "/" + nb_occ + "]";
				System.out.println(_s);
				break;
			case 81:
				val_ants = (int[]) params[4];
				ants_numerosity = (int[]) params[5];
				var_val = (Integer) params[6];
				val_occ = (Integer) params[7];
				nb_occ = (Integer) params[8];
				// Stores the antecedent values with their counts and the occurrence ratio for code
				// 21; entries 1 to 3 are not read here.
				antSt = Utilities.arrayToString(val_ants, ants_numerosity) + " P(" + var_val + ")=" + val_occ + "/" + nb_occ;
				break;
			case 90:
				grix = (Integer) params[1];
				griy = (Integer) params[2];
				side = (Integer) params[3];
				int var1_val = (Integer) params[4];
				int var2_val = (Integer) params[5];
				proba = (Double) params[6];
				_s += " [090] gridpos: (" + grix + "," + griy + ":" + side + "), obst^t = " + var1_val + ", occ^t = " + var2_val + " proba:"
					+ proba;
				System.out.println(_s);
				break;
			case 91:
				grix = (Integer) params[1];
				griy = (Integer) params[2];
				side = (Integer) params[3];
				var1_val = (Integer) params[4];
				var2_val = (Integer) params[5];
				proba = (Double) params[6];
				_s += " [091] proba_sum x proba = " + captSt + " x " + proba + " (pour";
				_s += " obst^t = " + var1_val + ", occ^t = " + var2_val + " sur [" + grix + "," + griy + ":" + side + "])";

				System.out.println(_s);
				break;
			case 101:
				double proba_prior = (Double) params[1];
				double proba_choix = (Double) params[2];
				_s += " [101] proba_prior x proba_choix = " + proba_prior + " x " + proba_choix;
				System.out.println(_s);
				break;
			case 111:
				prodSt = "";
				// Clears the running product and restores both function variables to their
				// defaults before code 121 writes new cells into them.
				crtEng.getVariable("L-Fct" + 1).setToDefaultValues();
				crtEng.getVariable("R-Fct" + 1).setToDefaultValues();
				break;
			case 121:
				grix = (Integer) params[1];
				griy = (Integer) params[2];
				side = (Integer) params[3];
				proba_occ = (Double) params[4];
				proba = (Double) params[5];
				double prod = (Double) params[6];
				// Side 0 writes the probability into L-Fct1 and any other side into R-Fct1, at
				// grid cell (grix, griy).
				if (side == 0)
					crtEng.getVariable("L-Fct1").setTableVar(grix, griy, proba, 0, 1);
				else
					crtEng.getVariable("R-Fct1").setTableVar(grix, griy, proba, 0, 1);
				// Unlike code 60, this always appends a trailing " x ", so the product printed by
				// code 131 ends with the separator.
				prodSt += String.format("%2.5f", proba) + " x ";
				Cell cpos_l = Cell.getCell(crtEng.getObservations().get(0).position);
				// Printing is limited to the cell holding the first observation, matched on x, y
				// and side.
				if ((grix == cpos_l.x) && (griy == cpos_l.y) && (side == cpos_l.side))
					System.out.println(" [121] observation pos (" + grix + "," + griy + ":" + side + ")" + " proba_occ:" + proba_occ + " proba:"
						+ proba + " prod:" + prod);
				break;
			case 131:
				_s += " [131] " + prodSt;
				System.out.println(_s);
				break;
			case 141:
				double x = (Double) params[1];
				double y = (Double) params[2];
				double sx = (Double) params[3];
				double sy = (Double) params[4];
				int occ1 = (Integer) params[5];
				Cell cpos = Cell.getCell(new Position(x, y, false));
				Cell cpos_t = Cell.getCell(crtEng.getObservations().get(0).position);
				// Only x and y are compared, so either side of the observed cell passes.
				if ((cpos.x == cpos_t.x) && (cpos.y == cpos_t.y))
				{
					Cell cpos_s = Cell.getCell(new Position(sx, sy, false));
					_s = " [141] distancefct pos (" + cpos.x + "," + cpos.y + ") sacc:" + cpos_s.x + "," + cpos_s.y + ") occ^t=" + occ1;
					String _sss = " [141] ";
					// Recomputes the distance function as 1/(1+d²) when occupied and as its
					// complement otherwise; with sx-x = 1 and sy-y = 2, d² = 5, giving 0.2 for occ
					// 1 and 0.8 otherwise.
					if (occ1 == 1)
						_sss += String.format("1/(1 +(pow(%2.5f -%2.5f, 2) +pow(%2.5f -%2.5f, 2))) = %2.5f", sx, x, sy, y,
							(1d / (1 + (StrictMath.pow(sx - x, 2) + (StrictMath.pow(sy - y, 2))))));
					else
						_sss += String.format("1-(1/(1 +(pow(%2.5f -%2.5f, 2) +pow(%2.5f -%2.5f, 2d)))) = %2.5f", sx, x, sy, y,
							(1 - (1d / (1 + (StrictMath.pow(sx - x, 2) + (StrictMath.pow(sy - y, 2)))))));
					System.out.println(_s);
					System.out.println(_sss);
				}
				break;
			case 142:
				x = (Double) params[1];
				y = (Double) params[2];
				// entries 3 to 5 are expected to be doubles but are not traced here
				((Double) params[3]).doubleValue();
				((Double) params[4]).doubleValue();
				((Double) params[5]).doubleValue();
				double alpha = (Double) params[6];
				double dist = (Double) params[7];
				cpos = Cell.getCell(new Position(x, y, false));
				cpos_t = Cell.getCell(crtEng.getObservations().get(0).position);
				// As in code 141, only the first observation's cell is traced, matched on x and y.
				if ((cpos.x == cpos_t.x) && (cpos.y == cpos_t.y))
				{
					_s = " [142] ";
					_s += String.format("alpha=%2.5f, proba=%2.5f", alpha, dist);
					System.out.println(_s);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Nothing is traced after inference.
	 */
	@Override
	public final void traceDebugPostInf(BossEngine crtEng, Object[] params) throws Exception
	{
	}

	@Override
	public final void traceDebugPreInf(BossEngine crtEng, Object[] params) throws Exception
	{
		String msg = crtEng.getClass().getName();
		// params must hold the grid x, y and side in entries 0 to 2; the leading newline separates
		// each position's trace.
		msg += " grid pos : (" + params[0] + "," + params[1] + ":" + params[2] + ")";
		System.out.println("\n" + msg);
	}

	/**
	 * Text carried between calls: prodSt is the running product, antSt the antecedent summary from
	 * code 81, and captSt the occupancy probability from code 41.
	 */
	private String prodSt = "", antSt = "", captSt = "";
}
