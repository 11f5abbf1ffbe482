// Stand-in for the Album library (not usable here): a filter over a file attribute; true filters the
// file out.
package com.yanzhenjie.album;

public interface Filter<T> {
    boolean filter(T attributes);
}
