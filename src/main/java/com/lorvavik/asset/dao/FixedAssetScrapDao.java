package com.lorvavik.asset.dao;

import com.lorvavik.asset.bean.FixedAssetScrap;
import com.yudean.mvc.dao.abstr.WfAbstractDao;

/**
 * 描述:固定资产dao
 */
public interface FixedAssetScrapDao extends WfAbstractDao<FixedAssetScrap> {

}
