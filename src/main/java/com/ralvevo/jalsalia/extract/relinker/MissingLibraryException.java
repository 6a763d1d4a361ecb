/*
 * Unchecked error reporting a library that was not found, listing the names searched for and the
 * ones found instead.
 */
package com.ralvevo.jalsalia.extract.relinker;

import java.util.Arrays;

public class MissingLibraryException extends RuntimeException {
    public MissingLibraryException(String library, String[] libraryNames, String[] foundLibraries) {
        super("Could not find '" + library + "'. Looked for: " + Arrays.toString(libraryNames) + ", but only found: " + Arrays.toString(foundLibraries) + ".");
    }
}
