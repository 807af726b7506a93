/*
 * Submits a fixed-asset scrap application into the workflow, then marks the linked asset as
 * scrapped. apply resets the incoming bean, attaches the module found by business type and site,
 * and commits it through selfService. It then asks ChitaService for the next activity, records
 * that activity's key and a comma-joined participant list, and executes the first work item. Only
 * after that does it update the asset record. fixWFBean fills in the detail-page link and a fixed
 * description on a workflow bean. The DAO setter hands the same DAO to the inherited base service.
 */
package com.lorvavik.asset.service.itc;

import com.lorvavik.asset.bean.FixedAsset;
import com.lorvavik.asset.bean.FixedAssetScrap;
import com.lorvavik.asset.dao.FixedAssetScrapDao;
import com.lorvavik.asset.service.FixedAssetScrapService;
import com.lorvavik.asset.service.FixedAssetService;
import com.lorvavik.facade.service.abstr.WfAbstractServiceImpl;
import com.xiaoleilu.hutool.exceptions.ValidateException;
import com.yudean.itc.chita.bean.ActivityDefine;
import com.yudean.itc.chita.bean.Participant;
import com.yudean.itc.dto.sec.SecureUser;
import com.yudean.itc.util.data.DataFormatUtil;
import com.yudean.mvc.bean.module.Module;
import com.yudean.todo.bean.ActivityDefineWithOption;
import com.yudean.wf.service.impl.ChitaService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class FixedAssetScrapServiceImpl extends WfAbstractServiceImpl<FixedAssetScrap> implements FixedAssetScrapService {
    /**
     * Filled only by the setter below, which also registers the same DAO with the base class.
     */
    private FixedAssetScrapDao dao;
    @Autowired
    private ChitaService chitaService;
    @Autowired
    private FixedAssetService fixedAssetService;

    @Autowired
    private void setFixedAssetScrapDao(FixedAssetScrapDao dao) {
        this.dao = dao;
        // Gives the inherited base service the same DAO that this class keeps locally.
        setDao(dao);
    }

    @Override
    public void fixWFBean(FixedAssetScrap bean, SecureUser operator) throws Exception {

        // An existing link is kept. Otherwise the link is built from the business id, so id 42
        // gives "...detailPage.do?mode=view&id=42".
        if (StringUtils.isBlank(bean.getBusinessUrl())) {
            bean.setBusinessUrl("asset/fixedAssetScrap/detailPage.do?mode=view&id=" + bean.getBusinessId());
        }

        // The description is a fixed literal, cut to at most 200 characters. It is only written
        // when the bean holds a different value.
        String desc = DataFormatUtil.substr("报废申请详情", 200);
        if (!desc.equals(bean.getBusinessDesc())) {
            bean.setBusinessDesc(desc);
        }
    }

    @Override
    public FixedAssetScrap apply(FixedAssetScrap fixedAssetScrap) throws Exception {
        // data refers to the caller's object, so every setter below also changes the argument.
        FixedAssetScrap data = fixedAssetScrap;
        data.setSiteid("ITC");
        // Business id and URL are cleared, so any values sent by the client are dropped before
        // commit.
        data.setBusinessId(null);
        data.setBusinessUrl(null);
        data.setIsCommited(false);
        Module module = moduleService.queryByCode(data.getBusinessType(), data.getSiteid());
        data.setModule(module);
        SecureUser operator = itcMvcService.getUserInfoScopeDatas().getSecureUser();
        // The argument is still the same object as data here. The returned bean replaces data,
        // which is why the module is set again on it.
        data = selfService.commit(fixedAssetScrap, operator);
        data.setModule(module);
        List<ActivityDefineWithOption> next = chitaService.getNextActivitiesMaybeArrived(data);
        // A null or empty list throws. The commit above has already happened when this check
        // fails.
        if (!(next != null && next.size() != 0)) {
            throw new ValidateException("no next activity");
        } else {
            // Only the first possible next activity is used, and its id becomes the next task key.
            ActivityDefine nextAct = next.get(0).getBase();
            data.setNextTaskDefKey(nextAct.getId());

            // A null participant list throws. An empty list does not throw: it leaves participants
            // unset.
            if (nextAct.getParticipants() == null) {
                throw new ValidateException("no participants");
            } else {
                String participants = "";
                // Ids are joined with a trailing comma and then trimmed, so ids A and B give
                // "A,B," and then "A,B".
                for (Participant participant : nextAct.getParticipants()) {
                    participants = participants + participant.getId() + ",";
                }
                if (!"".equals(participants)) {
                    participants = participants.substring(0, participants.length() - 1);
                    data.setParticipants(participants);
                }
            }
            data.setAuditMsg("提交申请");
            data.setAuditType("execute");
            // The first step runs as an "execute" audit with the message set above. Its returned
            // bean replaces data and is what apply returns.
            data = selfService.executeWorkItem(data, operator);

            //将资产的使用状态改为报废
            FixedAsset fixedAsset = fixedAssetService.queryDetail(data.getAssetId());
            // The asset's storage place is overwritten only when the scrap request names a
            // non-blank place.
            if (StringUtils.isNotBlank(data.getScrapStoragePlace())) {
                fixedAsset.setStoragePlace(data.getScrapStoragePlace());
            }
            // The asset is saved with use status "destory" by the same operator who submitted the
            // request.
            fixedAsset.setUseStatus("destory");
            fixedAssetService.update(fixedAsset, operator);
            return data;
        }
    }
}
