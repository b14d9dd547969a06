/*
 * Static helpers for several jobs: parsing colours, shortening class names, formatting doubles,
 * stripping a file extension, and reporting exceptions by printing and ending the JVM. Others
 * render primitive arrays and vectors as bracketed text or copy them element by element. The
 * `double[][]` formatter reads its input through a `tabClone` copy, and the four-dimensional
 * `tabClone` delegates to the three-dimensional one.
 */
package utils;

import java.awt.Color;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.Vector;

/** Class containing utility static methods
 * */
public class Utilities implements Serializable {

	private static final long serialVersionUID = -6728141251448819696L;
	
	/** Generates a color by its RGB values in the form "RGB,<int>,<int>,<int>"
	 * @param descS
	 */
	public static Color getColorFromRGB(String descS) {
		// Input such as "RGB,255,0,10" gives Color(255,0,10). Any other first token prints a
		// message and exits with status 1; the return after `System.exit` only satisfies the
		// compiler. Missing or non-numeric tokens throw, and values outside 0–255 are rejected by
		// `Color`.
		int r, g, b;
		StringTokenizer st = new StringTokenizer(descS, ",");
		if (st.nextToken().equals("RGB")) {
			r = Integer.parseInt(st.nextToken());
        	g = Integer.parseInt(st.nextToken());
        	b = Integer.parseInt(st.nextToken());
        	return new Color(r, g, b);
		}
		else {
			System.out.println("Utilities::getColorFromRGB (bad definition of the color, TYP missing (ex RGB,...)");
			System.exit( 1);
			return new Color(0, 0, 0);
		}
	}
	
	  /** returns short name (removes package name, keeps the first characters of the rest of the name
	   * and the characters starting at its last capital letter)
		  */
		 public static String shortName(Object obj) {   
		    // Up to `nbBarre` characters are kept from each side, so names longer than 8
		    // characters always come out exactly 8 long.
		    int nbBarre = 4;
		    StringTokenizer st = new StringTokenizer(obj.getClass().getName(), ".");
		    String name = "";
		    while (st.hasMoreTokens()) name = st.nextToken();
		    int taille = name.length();
		    
		    // nothing to do, the name is already short enough
		    if (taille <= 2 * nbBarre) return name;
		    
		    // `cpt` ends on the last uppercase letter, or 0 when there is none.
		    int cpt = 0;
		    for (int i = 0; i < taille; i++) {
		    	if (Character.isUpperCase(name.charAt(i))) cpt = i;
		    }
		         
		    String s1 = ""; String s2 = "";
		    int d1 = 0; int l1 = StrictMath.min(nbBarre, cpt); int d2 = cpt; int l2 = StrictMath.min(nbBarre, taille - cpt);
		    boolean touched = false;
		    
		    // Length not taken by one side moves to the other. For "GridAnalyticFunction1D", `cpt`
		    // is 21, so `l2` is 1 and `l1` grows to 7, giving "GridAnaD". For "Utilities", `cpt`
		    // is 0, so `l2` becomes 8, giving "Utilitie".
		    if (l1 != nbBarre) {
		    	l2 += nbBarre - l1;
		    	touched = true;
		    }
		    if (l2 != nbBarre && !touched) l1 += nbBarre - l2;
		    
		    s1 = name.substring(d1, d1 + l1);
		    s2 = name.substring(d2, d2 + l2);
		    return s1 + s2;
		 }
		
		 /** converts double to string with nbValAfterDot values after dot
		  */
		public static String roundValue(double val, int nbValAfterDot) {
			
			// Two digits makes the pattern "0.00", so 3.14159 becomes "3.14", using
			// `DecimalFormat`'s default half-even rounding.
			String pattern = "";
			for (int i =0; i < nbValAfterDot; i++) {
				pattern = pattern + "0";
			}
			NumberFormat form = new DecimalFormat("0." + pattern);
			String retour = form.format(val);
			
			// Turns a locale's comma decimal separator into a dot.
			return retour.replaceAll(",", ".");
		}
		
		/**
		 * @param fileName
		 * @return fileName without its extension (.extension)
		 */
		public static String cutExtension(String fileName, String extension){
			String retour = "";
			// This only tests that "."+extension occurs somewhere; the last dot-separated token is
			// then dropped whatever it is. For example, "a.b.txt" becomes "a.b".
			if(fileName.indexOf("." + extension) != -1){
				
			    StringTokenizer st = new StringTokenizer(fileName, ".");
			    int nbTokens = st.countTokens();

			    for(int j=0; j<nbTokens-2; j++){
			    	retour += st.nextToken() + ".";
			    }
			    
			    retour += st.nextToken();
			}
			else{
				retour = fileName;
			}
				
			return retour;
		}

		/**
		 * Neither reporter ever returns normally: each prints where the exception was caught, then
		 * its stack trace, then exits with status 1.
		 */
		public static final void exceptionCaughtMessage(Exception e, Object classPointer, String methodName) {
			System.out.println(classPointer.getClass().getName() + "::" + methodName + " exception caught");
			e.printStackTrace();
			System.exit( 1);
		}
	 
		public static final void exceptionCaughtMessageInStaticContext(Exception e, String className, String methodName) {
			System.out.println(className + "::" + methodName + " exception caught");
			e.printStackTrace();
			System.exit( 1);
		}
	 

		/**
		 * Each stack frame goes on its own line, indented by `tabNb` tabs; a missing message
		 * appears as "null".
		 */
		public static String getMessageAndStackTrace(Exception e, int tabNb) {
			String retour = e.getMessage() + "\n";

			StackTraceElement[] stackTrace = e.getStackTrace();
			for (int i = 0; i < stackTrace.length; i++) {
				for (int j = 0; j < tabNb; j++) retour += '\t';
				retour += "at " + stackTrace[i] + "\n";
			}
			return retour;
		}
		
		/**
		 * Elements are joined with ", " inside brackets, and an empty vector gives "[]".
		 */
		public static final String vectorToString(Vector v) {
			String s = "[";
			for(int i=0; i<v.size(); i++){
				s += v.get(i);
				if(i!=v.size()-1){
					s += ", ";
				}
			}
			s += "]";
			return s;
		}
		
		public static final String arrayToString(int[]a) {
			String s = "[";
			for(int i=0; i<a.length; i++){
				s += a[i];
				if(i!=a.length-1){
					s += ", ";
				}
			}
			s += "]";
			return s;
		}
		
		/**
		 * Each entry is written as a[i](b[i]), so `b` must be at least as long as `a`.
		 */
		public static final String arrayToString(int[]a, int[]b) {
			String s = "[";
			for(int i=0; i<a.length; i++){
				s += a[i] + "(" + b[i] + ")";
				if(i!=a.length-1){
					s += ", ";
				}
			}
			s += "]";
			return s;
		}
		
		public static final String arrayToString(byte[]a) {
			String s = "[";
			for(int i=0; i<a.length; i++){
				s += a[i];
				if(i!=a.length-1){
					s += ", ";
				}
			}
			s += "]";
			return s;
		}
		
		/**
		 * Each row becomes one bracketed line ending in a newline; `b` must match `a`'s shape row
		 * by row.
		 */
		public static final String arrayToString(int[][]a, int[][]b) {
			String s = "";
			for(int i=0; i<a.length; i++){
				s += "[";
				for(int j=0; j<a[i].length; j++){
					s += a[i][j]+"("+b[i][j]+")";
										
					if(j!=a[i].length-1){
						s += ", ";
					}
				}
				s += "]\n";
			}
			return s;
		}
		
		public static final String arrayToString(int[][]a) {
			String s = "";
			for(int i=0; i<a.length; i++){
				s += "[";
				for(int j=0; j<a[i].length; j++){
					s += a[i][j];
										
					if(j!=a[i].length-1){
						s += ", ";
					}
				}
				s += "]\n";
			}
			return s;
		}
		
		/**
		 * Every value is multiplied by `mult` and printed with five significant digits, using
		 * `String.format` in the default locale.
		 */
		public static final String arrayToString(double[][]a, double mult) {
			String s = "";
			
			double [][] a_clone = tabClone(a);
			
			for(int i=0; i<a_clone.length; i++){
				s += "[";
				for(int j=0; j<a_clone[i].length; j++){
					s += String.format("%.5g", Double.valueOf(mult*a_clone[i][j]));
										
					if(j!=a_clone[i].length-1){
						s += ", ";
					}
				}
				s += "]\n";
			}
			return s;
		}
		
		public static final String arrayToString(byte[][]a) {
			String s = "";
			for(int i=0; i<a.length; i++){
				s += "[";
				for(int j=0; j<a[i].length; j++){
					s += a[i][j];
										
					if(j!=a[i].length-1){
						s += ", ";
					}
				}
				s += "]\n";
			}
			return s;
		}
		
		/**
		 * Copies are made element by element into new arrays; the multi-dimensional versions
		 * allocate each row anew, keeping ragged shapes.
		 */
		public static final byte[] tabClone(byte[] a) {
			byte[] retour = new byte[a.length];
			for(int i=0; i<retour.length; i++){
				retour[i] = a[i];
			}
			return retour;
		}
		
		public static final byte[][] tabClone(byte[][] a) {
			byte[][] retour = new byte[a.length][];
			for(int i=0; i<retour.length; i++){
				retour[i] = new byte[a[i].length];
				for(int j=0; j<retour[i].length; j++){
					retour[i][j] = a[i][j];
				}
			}
			
			return retour;
		}
		
		public static final int[] tabClone(int[] a) {
			int[] retour = new int[a.length];
			for(int i=0; i<retour.length; i++){
				retour[i] = a[i];
			}
			return retour;
		}
		
		public static final int[][] tabClone(int[][] a) {
			int[][] retour = new int[a.length][];
			for(int i=0; i<retour.length; i++){
				retour[i] = new int[a[i].length];
				for(int j=0; j<retour[i].length; j++){
					retour[i][j] = a[i][j];
				}
			}
			
			return retour;
		}
		
		public static final double[][] tabClone(double[][] a) {
			double[][] retour = new double[a.length][];
			for(int i=0; i<retour.length; i++){
				retour[i] = new double[a[i].length];
				for(int j=0; j<retour[i].length; j++){
					retour[i][j] = a[i][j];
				}
			}
			
			return retour;
		}
		
		public static final double[][][] tabClone(double[][][] a) {
			double[][][] retour = new double[a.length][][];
			for(int i=0; i<retour.length; i++){
				
				retour[i] = new double[a[i].length][];
				
				for(int j=0; j<retour[i].length; j++){
					
					retour[i][j] = new double[a[i][j].length];
					
					for(int k=0; k<retour[i][j].length; k++){
						retour[i][j][k] = a[i][j][k];						
					}
				}
			}
			
			return retour;
		}
		
		/**
		 * Each top-level slice is copied through the three-dimensional `tabClone`.
		 */
		public static final double[][][][] tabClone(double[][][][] a) {
			double[][][][] retour = new double[a.length][][][];
			for(int i=0; i<retour.length; i++){
				retour[i] = tabClone(a[i]);
			}
			
			return retour;
		}
}
