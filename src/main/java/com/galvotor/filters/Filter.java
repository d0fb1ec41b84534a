package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;

/**
 * A check that runs before a screen opens.
 */
public interface Filter {
    /**
     * @return true when the screen may open; otherwise the screen that comes first has been started.
     */
    boolean filter(BaseActivity activity);
}
