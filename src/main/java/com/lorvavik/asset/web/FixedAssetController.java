/*
 * A Spring MVC controller under asset/fixedAsset that serves the fixed-asset list, detail, borrow
 * and scrap pages, along with Ajax calls that insert, update, scrap-update and delete assets, link
 * attachments and delete workflow tasks. Each handler first takes the current user's scope from
 * ItcMvcService, which supplies the site, the user and the request parameters. Asset data goes
 * through FixedAssetService, attachment links through AttachmentService and task removal through
 * ITaskFacade. Insert, update and updateScrapInfo read the service result the same way: a positive
 * count is success, zero means the asset code already exists and returns only a reason, and a
 * negative value is fail.
 */
package com.lorvavik.asset.web;

import com.lorvavik.asset.bean.FixedAsset;
import com.lorvavik.asset.service.AttachmentService;
import com.lorvavik.asset.service.FixedAssetService;
import com.lorvavik.inventory.service.InvMatAssetApplyService;
import com.yudean.homepage.facade.ITaskFacade;
import com.yudean.itc.annotation.ReturnEnumsBind;
import com.yudean.itc.dto.Page;
import com.yudean.itc.util.data.DataOperateUtil;
import com.yudean.itc.util.json.JsonHelper;
import com.yudean.itc.util.map.MapHelper;
import com.yudean.mvc.bean.userinfo.UserInfoScope;
import com.yudean.mvc.service.ItcMvcService;
import com.yudean.mvc.view.ModelAndViewAjax;
import com.yudean.mvc.view.ModelAndViewPage;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("asset/fixedAsset")
public class FixedAssetController {

    /**
     * Only getList, insert, update and delete write to this logger, each as one marker line on
     * entry.
     */
    private final static Logger log = Logger.getLogger(FixedAssetController.class);

    @Autowired
    private ItcMvcService itcMvcService;
    @Autowired
    private FixedAssetService fixedAssetService;
    @Autowired
    private AttachmentService attachmentService;
    @Autowired
    private ITaskFacade iTaskFacade;
    @Autowired
    private InvMatAssetApplyService invMatAssetApplyService;

    /**
     * 作废工作流
     */
    @RequestMapping("/sureApply")
    public ModelAndViewAjax sureApply(String flowNo) {
        {
            UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
            Map<String, Object> result = new HashMap<String, Object>();
            // Deletes the task whose id is the flow number with MAGX appended, and reports success
            // without checking any outcome of the delete.
            iTaskFacade.deleteTask(flowNo+"MAGX", userInfoScope);
            result.put("result", "success");
            return itcMvcService.jsons(result);
        }
    }
    /**
     * 固定资产借用界面的取消功能
     */
    @RequestMapping("/cancelApply")
    public ModelAndViewAjax cancelApply(String assetApplyId,String flowNo) {

            UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
            Map<String, Object> result = new HashMap<String, Object>();
            int rst = invMatAssetApplyService.cancelApply(assetApplyId);
            if(rst>0) {
                result.put("result", "success");
                // The task is deleted only after the apply record is cancelled with a count above
                // zero, so a failed cancel leaves the workflow task in place.
                iTaskFacade.deleteTask(flowNo, userInfoScope);//作废工作流
            }else {
                result.put("result", "fail");
            }
            return itcMvcService.jsons(result);
    }

    /**
     * 固定资产借用界面
     */
    @RequestMapping("/showBorrowAndRecordWindow")
    public ModelAndViewPage showBorrowAndRecordWindow(String assetId) throws Exception {
        FixedAsset bean = fixedAssetService.queryDetail(assetId);
        Map<String, Object> params = new HashMap<String, Object>();
        // The asset goes to the borrow page as a JSON string under the bean key of params.
        params.put("bean", JsonHelper.toJsonString(bean));
        return itcMvcService.Pages(
                "fixedassets/borrow.jsp",
                "params", params
        );
    }
    /**
     * 固定资产报废界面
     */
    @RequestMapping("/showScrapWindow")
     public ModelAndViewPage showScrapWindow(String assetId) throws Exception {
        // Works like the borrow window but renders the scrap page.
        FixedAsset bean = fixedAssetService.queryDetail(assetId);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bean", JsonHelper.toJsonString(bean));
        return itcMvcService.Pages(
                "fixedassets/scrap.jsp",
                "params", params
        );
    }

    /**
     * 根据主键查询FileMaps
     *
     * @param itemId  附件表的itemId
     * @param siteId 站点
     * @return 包含fileMap和result的Map
     */
    @RequestMapping("/query")
    @ResponseBody
    public Map<String, Object> queryAttachment(String itemId, String siteId) throws Exception {
        String fileMaps = attachmentService.queryAttachmentInfo(itemId, siteId);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // A null result, or one of two characters or fewer, counts as no attachments: a
        // 2-character string gives result fail with no fileMap key, while a 10-character string is
        // returned as fileMap with success.
        if (fileMaps != null && fileMaps.length() > 2) {
            dataMap.put("fileMap", fileMaps);
            dataMap.put("result", "success");
        } else {
            dataMap.put("result", "fail");
        }
        return dataMap;
    }

    /**
     * 跳转列表页面
     */
    @RequestMapping("/listPage")
    @ReturnEnumsBind("AST_ASSET_TYPE,AST_ASSET_STATUS")
    public String listPage() throws Exception {
        return "fixedassets/list.jsp";
    }

    /**
     * 获取列表
     */
    @RequestMapping("/getList")
    @ResponseBody
    public Page<FixedAsset> getList() throws Exception {
        log.info("######## getList ########");
        UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
        Page<FixedAsset> page = userInfoScope.getPage();
        Map<String, String[]> params = userInfoScope.getParamMap();
        // The site filter is set on every request, so the list stays within the user's site even
        // when no search is sent.
        page.setFuzzyParameter("siteId", userInfoScope.getSiteId());// 模糊查询需要额外进行的操作
        //查询关键字
        if (params.containsKey("search")) {
            String fuzzySearchParams = userInfoScope.getParam("search");
            Map<String, Object> fuzzyParams = MapHelper.jsonToHashMap(fuzzySearchParams);
            // The search parameter is a JSON object of field filters, and siteId is put into it
            // after parsing, which overrides any siteId the client sent.
            fuzzyParams.put("siteId", userInfoScope.getSiteId());
            page.setFuzzyParams(fuzzyParams);
        }
        //查询关键字
        if (params.containsKey("searchStr")) {
            String fuzzySearchStrParams = userInfoScope.getParam("searchStr");
            Map<String, Object> searchStrParams = MapHelper.jsonToHashMap(fuzzySearchStrParams);
            // Only userIdOrName is read from searchStr, and only a non-blank value becomes a query
            // parameter.
            String userId = (String) searchStrParams.get("userIdOrName");
            if(StringUtils.isNotBlank(userId)) {
                page.setParameter("userIdOrName", userId);
            }
        }
        //排序
        if (params.containsKey("sort")) {
            // With a sort key, the order comes from the order parameter as sent; without one, the
            // list defaults to assetId descending.
            String sortKey = userInfoScope.getParam("sort"); // url变量名
            page.setSortKey(sortKey);
            page.setSortOrder(userInfoScope.getParam("order"));
        } else {
            page.setSortKey("assetId");
            page.setSortOrder("DESC");
        }
        // The page the service returns replaces the local one and is sent back as the response
        // body.
        page = fixedAssetService.queryList(page);
        return page;
    }

    /**
     * 详情页面
     */
    @RequestMapping("/detailPage")
    @ReturnEnumsBind("AST_ASSET_TYPE,AST_ASSET_STATUS")
    public ModelAndViewPage detailPage(@ModelAttribute("id") String assetId,
                                       @ModelAttribute("mode") String mode,String status,@ModelAttribute("type") String type)
            throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        UserInfoScope userInfo = itcMvcService.getUserInfoScopeDatas();
        FixedAsset bean = new FixedAsset();
        //assetId 不为空，查询详情。否则，set默认值
        if (!StringUtils.isBlank(assetId)) {
             bean = fixedAssetService.queryDetail(assetId);
        } else {
            bean.setSiteid(userInfo.getSiteId());
            bean.setCreateuser(userInfo.getUserName());
        }
        // mode must be non-null here; create mode clears the asset code, so a page opened from an
        // existing asset starts without its code.
        if(mode.equals("create")){
            bean.setAssetCode(null);
        }
        result.put("bean", JsonHelper.toJsonString(bean));
        // status reaches the page JSON-encoded alongside the bean.
        result.put("status",JsonHelper.toJsonString(status));
        return itcMvcService.Pages("fixedassets/detail.jsp", "params",result);
    }

    /**
     * 新增
     */
    @RequestMapping("/insert")
    public ModelAndViewAjax insert(String jsonData, String fileIds, String addRows, String delRows,
                                   String updateRows) throws Exception {
        log.info("########  new fixedAsset ##########");
        UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
        // convertBean builds the asset from the form JSON plus the added, deleted and updated row
        // strings.
        FixedAsset bean = (FixedAsset) DataOperateUtil.convertBean(jsonData, fileIds, addRows,
                delRows, updateRows, FixedAsset.class, null);
        // The flow number is read from the submitted bean before that bean is replaced by the
        // reloaded record below.
        String flowNo = bean.getFlowNo();
        Map<String, Object> result = new HashMap<String, Object>();
        int rst = fixedAssetService.insert(bean, userInfoScope.getSecureUser());
        if (rst == 0) {
            // Zero means the asset code exists: only reason is set and there is no result key, so
            // the client has to look for reason.
            result.put("reason", "资产编码已存在");
        } else if (rst > 0) {
            // After a successful insert, the files in fileIds are linked to the new assetId and
            // the stored record is reloaded for the response; a task is created only when the
            // request carried a flow number.
            attachmentService.insertAttachment(bean.getAssetId(), fileIds, userInfoScope.getSiteId());
            bean = fixedAssetService.queryDetail(bean.getAssetId());
            result.put("bean", bean);
            result.put("result", "success");
            if (StringUtils.isNotBlank(flowNo)) {
                fixedAssetService.createTask(bean, userInfoScope);//有流水号时生成待办
            }

        } else {
            result.put("result", "fail");
        }
        return itcMvcService.jsons(result);
    }

    /**
     * 更新
     */
    @RequestMapping("/update")
    public ModelAndViewAjax update(String jsonData, String fileIds, String addRows, String delRows,
                                   String updateRows) throws Exception {
        log.info("########  update fixedAsset ##########");
        UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
        FixedAsset bean = (FixedAsset) DataOperateUtil.convertBean(jsonData, fileIds, addRows,
                delRows, updateRows, FixedAsset.class, null);
        Map<String, Object> result = new HashMap<String, Object>();
        int rst = fixedAssetService.update(bean, userInfoScope.getSecureUser());
        if (rst > 0) {
            bean = fixedAssetService.queryDetail(bean.getAssetId());
            // On success all attachments of the asset are deleted and those in fileIds are
            // inserted again, so fileIds must list every file to keep, not only new ones.
            attachmentService.deleteAssetAttach(bean.getAssetId(),
                    userInfoScope.getSiteId());
            attachmentService.insertAttachment(bean.getAssetId(), fileIds, userInfoScope.getSiteId());
            result.put("bean", bean);
            result.put("result", "success");
        } else if (rst == 0) {
            // Zero again means a duplicate asset code and sets only reason.
            result.put("reason", "资产编码已存在");
        } else {
            result.put("result", "fail");
        }
        return itcMvcService.jsons(result);
    }

    /**
     * 更新资产的报废信息
     */
    @RequestMapping("/updateScrapInfo")
    public ModelAndViewAjax updateScrapInfo() throws Exception {
        UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
        String scrapData = userInfoScope.getParam("scrapData");
        // The scrap fields come from the scrapData parameter and are saved through the same update
        // call as full edits; the response returns the submitted bean, not a reloaded one, and
        // attachments are left unchanged.
        FixedAsset fixedAsset = (FixedAsset) JsonHelper.fromJsonStringToBean(scrapData, FixedAsset.class);
        Map<String, Object> result = new HashMap<String, Object>();
        int rst = fixedAssetService.update(fixedAsset, userInfoScope.getSecureUser());
        if (rst > 0) {
            result.put("bean", fixedAsset);
            result.put("result", "success");
        } else if (rst == 0) {
            result.put("reason", "资产编码已存在");
        } else {
            result.put("result", "fail");
        }
        return itcMvcService.jsons(result);
    }

    /**
     * 删除
     */
    @RequestMapping("/delete")
    public ModelAndViewAjax delete(String jsonData, String fileIds, String addRows, String delRows,
                                   String updateRows) throws Exception {
        log.info("########  delete fixedAsset ##########");
        UserInfoScope userInfoScope = itcMvcService.getUserInfoScopeDatas();
        FixedAsset bean = (FixedAsset) DataOperateUtil.convertBean(jsonData, fileIds, addRows,
                delRows, updateRows, FixedAsset.class, null);
        Map<String, Object> result = new HashMap<String, Object>();
        Integer rst = fixedAssetService.delete(bean, userInfoScope.getSecureUser());
        // Success needs both a positive delete count and a non-blank assetId in the submitted
        // data; zero is a plain fail here, with no duplicate-code reason.
        if (rst > 0 && !StringUtils.isBlank(bean.getAssetId())) {
            result.put("result", "success");
        } else {
            result.put("result", "fail");
        }
        return itcMvcService.jsons(result);
    }

}
