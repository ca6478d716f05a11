/*
 * Builds, caches and looks up the related pages the current user may view for an entity type.
 * getRelatePageInfoList first has initPageSetMapByEntityType rebuild the application cache. That
 * rebuild runs queryRelatePageInfoList, which loads enabled, status C panel settings, keeps only
 * pages the user may view in the wtam app, and builds one list per language. Each list is written
 * as JSON under a key suffixed with the user id, and the entry for the request locale is then read
 * back and deserialized. getRelatePageInfo picks one page from that list by its number.
 */
package kd.wtc.wtbs.business.relate;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleDynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.lang.Lang;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.wtc.wtbs.common.cache.relate.WTCAppCache;
import kd.wtc.wtbs.common.model.relate.RelatePageInfo;

import org.apache.commons.lang3.StringUtils;

public class WTCRelatePanelSetFactory {
    /**
     * Names the application cache region used both by the writer in initPageSetMapByEntityType and
     * by the reads in getRelatePageInfoList.
     */
    private static final String APPID_WTC_WTBS = "appid_wtc_wtbs";
    /**
     * 界面标识缓存数据前缀
     */
    private static final String RELATEPAGE_PRE = "relatePage_";

    /**
     * Returns the pages for the current user and request locale. When the cache still holds
     * nothing for the key after a rebuild, the empty list created at the start is returned.
     */
    public static List<RelatePageInfo> getRelatePageInfoList(String relateEntityTypeId){
        String lang = RequestContext.get().getLang().getLocale().toString();
        // The key is prefix + entity type id + locale text + "_" + user id; it must match the key
        // written in initPageSetMapByEntityType, or the lookup misses every time.
        String cacheKey = RELATEPAGE_PRE + relateEntityTypeId + lang + "_" + RequestContext.get().getCurrUserId();

        String jsonString = "";
        List<RelatePageInfo> relatePageList = Lists.newArrayListWithExpectedSize(10);
        // jsonString starts empty, so this branch runs on every call: the cache entries for this
        // entity type and user are rebuilt from the database before the read.
        if(StringUtils.isBlank(jsonString)) {
            //未取到，手动加载缓存数据
            initPageSetMapByEntityType(relateEntityTypeId);
            jsonString = WTCAppCache.get(APPID_WTC_WTBS).get(cacheKey, String.class);
        }
        if(StringUtils.isBlank(jsonString)){
            return relatePageList;
        }
        relatePageList = SerializationUtils.fromJsonStringToList(jsonString,RelatePageInfo.class);

        // A stored but empty JSON list leads to a second rebuild and read; if that still yields an
        // empty list, the parse below returns that empty list.
        if(CollectionUtils.isEmpty(relatePageList)){
            initPageSetMapByEntityType(relateEntityTypeId);
            jsonString = WTCAppCache.get(APPID_WTC_WTBS).get(cacheKey, String.class);
        }
        if(StringUtils.isBlank(jsonString)){
            return relatePageList;
        }
        relatePageList = SerializationUtils.fromJsonStringToList(jsonString,RelatePageInfo.class);

        return relatePageList;
    }

    private static void initPageSetMapByEntityType(String relateEntityTypeId) {
        // Locking on the class keeps concurrent rebuilds in this JVM from interleaving their query
        // and cache writes.
        synchronized (WTCRelatePanelSetFactory.class) {
            Map<String, List<RelatePageInfo>> pageMap = queryRelatePageInfoList(relateEntityTypeId);
            long userId = RequestContext.get().getCurrUserId();

            // Each key already carries prefix, entity type id and language text; appending the
            // user id makes the entry per user, matching the per-user permission filtering. Every
            // language is written, even with an empty list, so one rebuild serves any locale.
            pageMap.forEach((key, value) ->
                    WTCAppCache.get(APPID_WTC_WTBS).put(key + "_" + userId, SerializationUtils.toJsonString(value)));

        }
    }
    public static Map<String, List<RelatePageInfo>> queryRelatePageInfoList(String relateEntityTypeId) {
        //查询所有界面集合
        String selectFields = "number,entitytype.id,pageinfo,name,pagetype,mainPropName,filterCondition,enable,status,url";
        // Long.valueOf throws NumberFormatException for non-numeric text, so the entity type id
        // must be passed as its numeric value in string form.
        Long relateEntityTypeLongId = Long.valueOf(relateEntityTypeId);
        QFilter typeFilter = new QFilter("entitytype.id", "=", relateEntityTypeLongId);
        typeFilter.and("enable", "=", "1");
        typeFilter.and("status", "=", "C");
        final QFilter[] filterArray = {typeFilter};
        // Ordering by index then number carries into every language list and decides which entry
        // getRelatePageInfo meets first.
        String order = "index,number";
        DynamicObject[] pageArr = BusinessDataServiceHelper.load("wtbs_relatepanelset",
                selectFields, filterArray, order);
        Map<String, List<RelatePageInfo>> pageMap = Maps.newHashMapWithExpectedSize(16);
        //获取有查看权限的界面
        Map<String, Boolean> hasViewPermissionMap = Maps.newHashMapWithExpectedSize(pageArr.length);
        long userId = RequestContext.get().getCurrUserId();
        for (DynamicObject pageDynObj : pageArr) {
            String pageId = pageDynObj.getString("pageinfo.number");
            boolean hasViewPermission = PermissionServiceHelper.hasViewPermission(userId, "wtam", pageId);
            hasViewPermissionMap.put(pageId, hasViewPermission);
        }

        String cachePre = RELATEPAGE_PRE + relateEntityTypeId;
        // One list per Lang value, keyed prefix + entity type id + language text, so each language
        // gets an entry even when no page has a name in it.
        for (Lang lang : Lang.values()) {
            //封装
            List<RelatePageInfo> pageList = new ArrayList<>();
            String tempLang = lang.toString();
            String cacheKey = cachePre + tempLang;
            for (DynamicObject pageDynObj : pageArr) {
                String pageId = pageDynObj.getString("pageinfo.number");
                //有权限才进入
                if (hasViewPermissionMap.get(pageId)) {
                    // The multilanguage rows hold each page's translated name per locale;
                    // addPageList picks the row for this language.
                    LocaleDynamicObjectCollection localeColl = (LocaleDynamicObjectCollection) pageDynObj.get("multilanguagetext");
                    addPageList(pageList, tempLang, pageDynObj, localeColl);
                }

            }
            pageMap.put(cacheKey, pageList);
        }

        return pageMap;
    }

    private static void addPageList(List<RelatePageInfo> pageList, String tempLang, DynamicObject pageDynObj, LocaleDynamicObjectCollection localeColl) {
        for (DynamicObject dynamicObject : localeColl) {
            // Only a row whose localeid equals the language text counts; if none matches, the page
            // is left out of this language's list.
            if (!tempLang.equals(dynamicObject.getString("localeid"))) {
                continue;
            }
            // A non-blank url selects the constructor that also stores the url; otherwise the form
            // without url is used. The number is upper-cased in both, which getRelatePageInfo
            // relies on.
            if (StringUtils.isNotBlank(pageDynObj.getString("url"))) {
                RelatePageInfo relatePageInfo = new RelatePageInfo(pageDynObj.getString("number").toUpperCase(),
                        pageDynObj.getString("pageinfo_id"),
                        dynamicObject.getString("name"),
                        pageDynObj.getString("pagetype"),
                        pageDynObj.getString("mainPropName"),
                        pageDynObj.getString("filterCondition"),
                        pageDynObj.getString("url"));
                pageList.add(relatePageInfo);
            } else {
                RelatePageInfo relatePageInfo = new RelatePageInfo(pageDynObj.getString("number").toUpperCase(),
                        pageDynObj.getString("pageinfo_id"),
                        dynamicObject.getString("name"),
                        pageDynObj.getString("pagetype"),
                        pageDynObj.getString("mainPropName"),
                        pageDynObj.getString("filterCondition"));
                pageList.add(relatePageInfo);
            }

            // Stopping at the first matching locale row adds each page at most once per language.
            break;
        }
    }


    /**
     * Linear search of the current user's list for the request locale. Numbers were upper-cased
     * when built, so pageId "ABC" matches but "abc" does not. Returns null when nothing matches; a
     * null pageId throws NullPointerException once the list has an entry.
     */
    public static RelatePageInfo getRelatePageInfo(String relateEntityTypeId, String pageId) {
        RelatePageInfo relatePageInfo = null;
        List<RelatePageInfo> pageList = getRelatePageInfoList(relateEntityTypeId);
        for (RelatePageInfo pageInfo : pageList) {
            if (pageId.equals(pageInfo.getPageNumber())) {
                relatePageInfo = pageInfo;
                break;
            }
        }
        return relatePageInfo;
    }
}
