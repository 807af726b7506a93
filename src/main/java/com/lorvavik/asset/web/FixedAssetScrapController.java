/*
 * A workflow controller for fixed-asset scrap requests under asset/fixedAssetScrap, built on
 * WfAbstractController with FixedAssetScrap as its business type. It gives the base class its path
 * prefix and its service, and overrides commit to read scrap data from the request and submit it
 * as an apply through FixedAssetScrapService.
 */
package com.lorvavik.asset.web;

import com.lorvavik.asset.bean.FixedAssetScrap;
import com.lorvavik.asset.service.FixedAssetScrapService;
import com.lorvavik.facade.web.abstr.WfAbstractController;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.view.ModelAndViewAjax;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("asset/fixedAssetScrap")
public class FixedAssetScrapController extends WfAbstractController<FixedAssetScrap> {

    @Autowired
    private FixedAssetScrapService fixedAssetScrapService;

    @Override
    protected String getPrevPath() {
        // Returns the prefix string the base class asks for through this override.
        return "fixedAssetScrap";
    }

    @Autowired
    private void setFixedAssetScrapService(FixedAssetScrapService fixedAssetScrapService)
            throws Exception {
        // Setter injection keeps the service in the local field and also hands it to the base
        // class through setService, so both hold the same instance.
        this.fixedAssetScrapService = fixedAssetScrapService;
        this.setService(fixedAssetScrapService);
    }

    @Override
    public ModelAndViewAjax commit(String businessData) throws Exception {
        UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
        // The businessData argument is not read; the scrap comes from the scrapData request
        // parameter, which the service converts and then applies.
        String scrapData = userInfoScope.getParam("scrapData");
        FixedAssetScrap fixedAssetScrap = fixedAssetScrapService.convertBean(scrapData);
        fixedAssetScrap = fixedAssetScrapService.apply(fixedAssetScrap);
        Map<String, Object> result = new HashMap<String, Object>();
        // When apply returns null, the response is an empty map with no result key.
        if (fixedAssetScrap != null) {
            result.put("result", "success");
            result.put("bean",fixedAssetScrap);
        }
        return itcMvcService.jsons(result);
    }
}
