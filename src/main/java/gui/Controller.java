package gui;

import java.util.Vector;

/**
 * Interface standard permettant de specifier facilement 
 * le comportement des controleurs dans une architecture MVC
 */
public interface Controller {
	/**
	 * Renvoie la liste de tous les modeles du systeme 
	 * que cette vue rafraichie
	 */
	public Vector<Model> getAssociatedModels();
}
