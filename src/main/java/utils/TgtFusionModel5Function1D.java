/*
 * Scores how well a candidate cell, given by the sixth parameter, agrees with five observed
 * positions (parameters one to five), normalised over the grid. The score is the product of
 * `p_tgt_mot` for each observation, divided by the sum of that same product over every inside cell
 * of both layers. Across all inside cells the results therefore add up to 1. It reads the static
 * `Cell.gridCells` and `Cell.leftGridRefConverter`, which must be set up before it is called, and
 * `getFunctionParameters()[0][0]` as sigma.
 */
package utils;

import engine.Cell;
import engine.RandomVariable;

import java.util.Hashtable;

public class TgtFusionModel5Function1D extends AnalyticFunction1D {


	/**
	 * Gives a Gaussian weight exp(-d²/2σ²) when both cells share a layer and lie within 3σ, and
	 * 1.0 otherwise. For example, with σ=1 a squared distance of 4 gives exp(-2) ≈ 0.135, while a
	 * squared distance of 10 gives 1.0.
	 */
	private double p_tgt_mot(int x_i, int y_i, int s_i, int x_m, int y_m, int s_m) {
		
		double sigma = getFunctionParameters()[0][0];
		if ((s_i == s_m) && ((x_i - x_m)*(x_i - x_m) + (y_i - y_m)*(y_i - y_m) <= 9*sigma*sigma)) {
			return StrictMath.exp(-0.5 * ((x_i - x_m)*(x_i - x_m) + (y_i - y_m)*(y_i - y_m)) / sigma / sigma);
		}

		return 1.0;
	}
	
	@Override
	public double computeValueFor(Hashtable<String, RandomVariable> vars, Object param) throws Exception {

		int x_mot = getPar6(vars).getListVar(0);
		int y_mot = getPar6(vars).getListVar(1);
		int s_mot = getPar6(vars).getListVar(2);

		// A cell outside the grid gives 0, as the denominator runs over the inside cells only.
		// s_mot, x_mot and y_mot must index gridCells.
		if (!Cell.gridCells[s_mot][x_mot][y_mot].isInsideTheGrid) return 0.0;
		
		int x_1 = getPar1(vars).getListVar(0);
		int y_1 = getPar1(vars).getListVar(1);
		int s_1 = getPar1(vars).getListVar(2);

		int x_2 = getPar2(vars).getListVar(0);
		int y_2 = getPar2(vars).getListVar(1);
		int s_2 = getPar2(vars).getListVar(2);

		int x_3 = getPar3(vars).getListVar(0);
		int y_3 = getPar3(vars).getListVar(1);
		int s_3 = getPar3(vars).getListVar(2);

		int x_4 = getPar4(vars).getListVar(0);
		int y_4 = getPar4(vars).getListVar(1);
		int s_4 = getPar4(vars).getListVar(2);

		int x_5 = getPar5(vars).getListVar(0);
		int y_5 = getPar5(vars).getListVar(1);
		int s_5 = getPar5(vars).getListVar(2);

		// The pixel size of the left converter sets the loop bounds below, so it must not exceed
		// the second and third dimensions of `gridCells`.
		int gridw = Cell.leftGridRefConverter.getPixelWidth();
		int gridh = Cell.leftGridRefConverter.getPixelHeight();

		//init 
		double num = 1.0;

		num *= p_tgt_mot(x_1, y_1, s_1, x_mot, y_mot, s_mot);
		num *= p_tgt_mot(x_2, y_2, s_2, x_mot, y_mot, s_mot);
		num *= p_tgt_mot(x_3, y_3, s_3, x_mot, y_mot, s_mot);
		num *= p_tgt_mot(x_4, y_4, s_4, x_mot, y_mot, s_mot);
		num *= p_tgt_mot(x_5, y_5, s_5, x_mot, y_mot, s_mot);

		double denom = 0.0;
		double tmp = 1.0;

		// Layers 0 and 1 are summed, so `gridCells` needs at least two layers.
		for (int s = 0; s < 2; s++)
			for (int i = 0; i < gridw; i++)
				for (int j = 0; j < gridh; j++)
					if (Cell.gridCells[s][i][j].isInsideTheGrid) {

						tmp = 1.0;

						tmp *= p_tgt_mot(x_1, y_1, s_1, i, j, s);
						tmp *= p_tgt_mot(x_2, y_2, s_2, i, j, s);
						tmp *= p_tgt_mot(x_3, y_3, s_3, i, j, s);
						tmp *= p_tgt_mot(x_4, y_4, s_4, i, j, s);
						tmp *= p_tgt_mot(x_5, y_5, s_5, i, j, s);

						denom += tmp;
					}

		// The denominator's sum includes the candidate cell's own term, so `denom` is at least
		// `num` and the result lies in (0, 1].
		return num / denom;

	}

	@Override
	public void reset(Hashtable<String, RandomVariable> vars, Object param) {
		
	}

}
