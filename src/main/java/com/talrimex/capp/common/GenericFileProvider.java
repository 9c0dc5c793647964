/*
 * Subclasses FileProvider without adding any members of its own.
 */
package com.talrimex.capp.common;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
