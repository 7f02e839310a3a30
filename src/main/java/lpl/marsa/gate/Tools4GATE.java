/*
 * Returns the name of an object that is a CreoleResource annotation, or else its class name.
 */
package lpl.marsa.gate;

import gate.creole.metadata.CreoleResource;

public class Tools4GATE {
	
	public static String creoleName(Object o) {
		return (o instanceof CreoleResource) ? ((CreoleResource) o).name() : o.getClass().getName(); 
	}

}
