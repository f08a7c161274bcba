// Stand-in for the sunshine library's item click callback (the library is not served).
package com.fitsleep.sunshinelibrary.callback;

public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
