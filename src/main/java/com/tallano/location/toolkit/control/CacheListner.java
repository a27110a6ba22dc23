/*
 * Callback that delivers loaded DataBean records for the named scope.
 */
package com.tallano.location.toolkit.control;

import com.tallano.location.toolkit.model.DataBean;

import java.util.List;

public interface CacheListner {

    void onCacheLoaded(String scope, List<DataBean> list);
}
