package com.ralvodex.adboost.formats;

/**
 * Marker interface implemented by every ad format.
 */
public interface AdLoadable {
}
