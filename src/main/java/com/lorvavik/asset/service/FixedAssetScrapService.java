/*
 * Workflow service contract for scrap requests that adds an apply call returning the request.
 */
package com.lorvavik.asset.service;

import com.lorvavik.asset.bean.FixedAssetScrap;
import com.lorvavik.facade.service.abstr.WfAbstractService;

public interface FixedAssetScrapService extends WfAbstractService<FixedAssetScrap> {

	FixedAssetScrap apply(FixedAssetScrap fixedAssetScrap) throws Exception;
}
