package com.brinolix;

/** Permission definitions.
 */
public final class Manifest {
	/** Permission to declare. Use a unique name for the permission
	 * (such as by including your package name as part of the name)
	 * so that it is possible to determine which application owns
	 * a given permission.
	 * 
	 */
	public static final class permission {
		/**
		 * Must equal the permission name declared in the app manifest; it embeds the package name
		 * as advised above.
		 */
		public static final String JPUSH_MESSAGE = "com.brinolix.permission.JPUSH_MESSAGE";
	}
}
