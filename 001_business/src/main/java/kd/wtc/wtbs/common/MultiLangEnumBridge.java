/*
 * Immutable, serializable triple that is handed to ResManager.loadKDString on every call. The text
 * is therefore looked up anew each time, not fixed when the constant is created.
 */
package kd.wtc.wtbs.common;

import java.io.Serializable;

import kd.bos.dataentity.resource.ResManager;

/**
 * 多语言枚举桥：枚举中保存文本、资源id和资源项目，使用时再按当前语言取文本。
 */
public class MultiLangEnumBridge implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String text;

    private final String resId;

    private final String project;

    public MultiLangEnumBridge(String text, String resId, String project) {
        this.text = text;
        this.resId = resId;
        this.project = project;
    }

    public String loadKDString() {
        return ResManager.loadKDString(text, resId, project, new Object[0]);
    }
}
