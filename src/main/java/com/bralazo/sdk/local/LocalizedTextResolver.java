package com.bralazo.sdk.local;

import android.content.res.Resources;

public interface LocalizedTextResolver {

    /**
     * 获取目标文本。
     *
     * @param local 本地化资源操作对象，根据当前SDK的语言显示。
     * @return 要显示的文本内容。
     */
    CharSequence onResolveText(Resources local);
}
