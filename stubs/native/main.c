/* Stand-in for the Unity engine's native library libmain.so (the engine is not on this machine).
 * It holds nothing: it lets the app's own ReLinker.loadLibrary(app, "main") succeed on a host JVM. */
