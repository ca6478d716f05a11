package kd.wtc.wtbs.formplugin.web.prompt;

import com.google.common.collect.Maps;

import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.Tips;
import kd.bos.form.IFormView;

/**
 * Holds the prompts and page tips of one view. It lives in the page cache as a single JSON string
 * under WTC_PROMPT, so every change means reading and writing back the whole object.
 */
public class PromptCache {

    public static final String WTC_PROMPT = "wtc_prompt";

    private Map<String, String> promptMap; // key：控件key
    private Map<String, Tips> pageTips; // key:页面id

    /**
     * Created on first use so that an instance deserialized without this map still gives a
     * writable map.
     */
    public Map<String, String> getPromptMap(){
        if(promptMap == null){
            promptMap = Maps.newHashMap();
        }
        return promptMap;
    }

    /**
     * Created on first use, like getPromptMap, so callers never get null.
     */
    public Map<String, Tips> getPageTips() {
        if(pageTips == null){
            pageTips = Maps.newHashMap();
        }
        return pageTips;
    }

    /**
     * 从缓存中获取提示信息
     * @param view  视图
     * @return 提示信息
     */
    public static PromptCache get(IFormView view){
        String cacheStr = view.getPageCache().get(WTC_PROMPT);
        // With no cached entry, an empty instance comes back and nothing is written to the page
        // cache. Changes to it are kept only after a put.
        return cacheStr == null ? new PromptCache()
                : SerializationUtils.fromJsonString(cacheStr, PromptCache.class);
    }

    /**
     * 从缓存中获取提示信息
     * @param view  视图
     * @param controlKey  控件标识
     * @return 提示
     */
    public static String getPrompt(IFormView view, String controlKey){
        // Deserializes the whole cache for a single lookup and returns null when the control key
        // has no prompt.
        return get(view).getPromptMap().get(controlKey);
    }

    /**
     * 保存提示信息到缓存
     * @param view  视图
     * @param cache 缓存
     */
    public static void put(IFormView view, PromptCache cache){
        view.getPageCache().put(WTC_PROMPT, SerializationUtils.toJsonString(cache));
    }

    /**
     * 保存提示信息到缓存
     * @param view          视图
     * @param controlKey    控件标识
     * @param prompt        提示文本
     */
    public static void put(IFormView view, String controlKey, String prompt){
        // Read, modify and write back: without the final put the new prompt would stay only in
        // this deserialized copy.
        PromptCache cache = get(view);
        cache.getPromptMap().put(controlKey,prompt);
        put(view, cache);
    }
}
