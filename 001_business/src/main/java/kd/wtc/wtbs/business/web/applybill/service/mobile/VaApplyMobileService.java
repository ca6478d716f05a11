/*
 * Supplies option data for the mobile leave application. One overload returns every vacation type
 * available to an attendance file. The other narrows that list by the change rule matched to an
 * original bill entry when a parent bill and entry are given. The last method labels each vacation
 * type on a parent bill as a change-check choice. All methods are static and share no state; the
 * option methods start from BillCommonCheckHelper.getVaTypes.
 */
package kd.wtc.wtbs.business.web.applybill.service.mobile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.field.ComboItem;
import kd.wtc.wtbs.business.web.applybill.service.BillCommonCheckHelper;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.ApplyBillInfoEnum;
import kd.wtc.wtbs.common.model.vaapply.VaTypeSelectVo;

/**
 * 事假申请移动端Service
 *
 */
public class VaApplyMobileService {

    /**
     * 获取假期类型选项
     * @param attFileBoid
     * @return 假期类型选项
     */
    public static Collection<VaTypeSelectVo> getVaTypes(long attFileBoid) {
        return BillCommonCheckHelper.getVaTypes(attFileBoid);
    }

    /**
     * 获取假期类型选项 (如果选择请销假则需要依据 原假期类型番号进行过滤)
     * @param attFileBoid
     * @param parentBillDyn
     * @param parentEntryId
     * @return 假期类型选项
     */
    public static Collection<VaTypeSelectVo> getVaTypes(long attFileBoid, DynamicObject parentBillDyn, long parentEntryId) {
        Collection<VaTypeSelectVo> vaTypes = BillCommonCheckHelper.getVaTypes(attFileBoid);
        // Collectors.toMap throws IllegalStateException if two options share a vacation type id;
        // the map lets options be looked up again by id after filtering.
        Map<Long, VaTypeSelectVo> vaTypeMap = vaTypes.stream().collect(Collectors.toMap(VaTypeSelectVo::getVaTypeId, vaTypeSelectVo -> vaTypeSelectVo));
        Set<Long> enumTypeIdSet = new HashSet<>(vaTypeMap.keySet());
        //获取请销假,变更该假期显示的假期类型
        if (parentBillDyn != null && parentEntryId != 0L) {
            // The stream below calls get() on findFirst, so a parentEntryId matching no entry's
            // primary key throws NoSuchElementException.
            DynamicObjectCollection dynamicObjectCollection = parentBillDyn.getDynamicObjectCollection("entryentity");
            //获取请销假关联的原事假单的分录,以此作为变更校验基础
            DynamicObject entryRow = dynamicObjectCollection.stream().filter(dataEntity -> (Long) dataEntity.getPkValue() == parentEntryId).findFirst().get();
            //通过当前单据获取匹配的变更规则
            BillCommonCheckHelper billCommonCheckHelper = new BillCommonCheckHelper(attFileBoid, ApplyBillInfoEnum.ABS, ApplyBillCheckEnum.VACATION, entryRow);
            DynamicObject matchChangeSet = billCommonCheckHelper.getMatchChangeSet();
            if (matchChangeSet == null) {
                // With no matching change rule, the user is offered no vacation types at all.
                return Collections.EMPTY_LIST;
            }
            boolean limit = matchChangeSet.getBoolean("iscloudchangetype");
            // When the flag is false, the rule puts no limit on types and the full list is
            // returned.
            if (limit) {
                //请销假原单假期类型
                long parentEntryVaType = entryRow.getLong("entryvacationtype.id");
                DynamicObjectCollection vaChangeTypes = matchChangeSet.getDynamicObjectCollection("entryentity");
                Set<Long> collect = vaChangeTypes.stream().map(changeType -> changeType.getLong("votypenumber.id")).collect(Collectors.toSet());
                // The original entry's own type is always allowed, even if the rule's entries omit
                // it.
                collect.add(parentEntryVaType);
                //求交集,再清除,再赋值
                enumTypeIdSet.retainAll(collect);
                vaTypes.clear();
                // The refilled order follows HashSet iteration, not the helper's original order.
                for (Long vaTypeId : enumTypeIdSet) {
                    vaTypes.add(vaTypeMap.get(vaTypeId));
                }
            }
        }
        return vaTypes;
    }

    /**
     * 变更校验下拉数据项
     * @param parentBillDyn
     * @return 下拉数据项
     */
    public static List<ComboItem> createComboItems(DynamicObject parentBillDyn) {

        DynamicObjectCollection billEntries = parentBillDyn.getDynamicObjectCollection("entryentity");
        // One item is kept per vacation type. When entries share a type, the one with the later
        // start date wins, and on equal dates the later entry in the stream wins.
        Map<Long, DynamicObject> entryMap = billEntries.stream().collect(Collectors.toMap(entry -> entry.getLong("entryvacationtype.id"), entry -> entry, (e1, e2) -> {
            Date startDate1 = e1.getDate("entrystartdate");
            Date startDate2 = e2.getDate("entrystartdate");
            return startDate1.after(startDate2) ? e1 : e2;
        }));
        Collection<DynamicObject> entries = entryMap.values();
        List<ComboItem> appInfos = new ArrayList<>(entries.size());
        entries.forEach(entry -> {
            String nameStr = entry.getLocaleString("entryvacationtype.name").getLocaleValue();
            String suffix = ResManager.loadKDString("变更校验", "VaApplyMobileService_0", "wtc-wtbs-business", new Object[0]);
            LocaleString name = new LocaleString(nameStr + suffix);
            // The combo value is the kept entry's id, not the vacation type id.
            String value = String.valueOf(entry.getLong("id"));
            appInfos.add(new ComboItem(name, value));
        });

        return appInfos;
    }
}
