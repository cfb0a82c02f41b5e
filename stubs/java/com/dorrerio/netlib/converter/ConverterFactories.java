// Stand-in for the maker's network library com.dorrerio.netlib (not served): a small working
// replacement written for this project, not the real library.
package com.dorrerio.netlib.converter;

import retrofit2.Converter;

/**
 * The converter of the account client: the same envelope reading as ResponseConverterFactory.
 */
public class ConverterFactories {

    public static Converter.Factory create() {
        return ResponseConverterFactory.create();
    }
}
