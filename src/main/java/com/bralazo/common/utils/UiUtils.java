package com.bralazo.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralazo.common.callback.Transformer;
import com.bralazo.common.log.Log;
import com.bralazo.sdk.R;

import java.util.List;

/**
 * 通用 UI 操作工具集合。
 * <p>
 * 覆盖线程切换、View 查找与赋值、Context 解析、列表填充、父布局状态判断等常见辅助能力。
 */
public final class UiUtils {

    /** 是否为主线程 */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static int getChildCount(View view) {
        if (view instanceof ViewGroup) {
            return ((ViewGroup) view).getChildCount();
        }
        // -1 marks a view that is not a ViewGroup, as distinct from an empty group returning 0.
        return -1;
    }

    public static Activity getContextActivity(Context context) {
        return getContext(context, ctx -> ctx instanceof Activity ? (Activity) ctx : null);
    }

    /**
     * 查找 {@link ContextWrapper} 的根 {@link Context}
     *
     * @param context Context
     * @param transformer Activity转换器，将上层Context转换为Activity实例，从而达到截取深层Context的目的
     * @param <T> Context的子类型
     * @return Context的子类型实例
     */
    public static <T extends Context> T getContext(Context context, Transformer<Context, T> transformer) {
        if (transformer == null) return null;
        T top = transformer.onTransform(context);
        // The transformer is tried on each level before unwrapping, so the outermost match wins.
        if (top != null) return top;
        // 寻找 Context
        if (context instanceof ContextWrapper) {
            Context base = ((ContextWrapper) context).getBaseContext();
            // Stops when a wrapper returns itself as its base, which would otherwise recurse
            // forever.
            if (base != null && base != context) {
                return getContext(base, transformer);
            }
        }
        return null;
    }

    /**
     * 在UI线程中执行
     *
     * @param target 参照目标，优先使用{@link Looper#getMainLooper()}
     * @param runnable Runnable
     */
    public static void runInUiThread(Object target, Runnable runnable) {
        if (runnable == null) return;
        // Already on the main thread the runnable runs synchronously, before this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        // 在 Activity 未被销毁之下，在 Activity 上执行
        if (target instanceof Activity && !((Activity) target).isDestroyed()) {
            ((Activity) target).runOnUiThread(runnable);
            return;
        }
        // 在 mainLooper 的线程上执行
        if (target instanceof Looper && target == Looper.getMainLooper()) {
            // Any Looper other than the main one falls through to the later branches.
            new Handler((Looper) target).post(runnable);
            return;
        }
        // 在 mainLooper 的Handler上执行
        if (target instanceof Handler && ((Handler) target).getLooper() == Looper.getMainLooper()) {
            ((Handler) target).post(runnable);
            return;
        }
        // 在 View 上执行
        if (target instanceof View) {
            ((View) target).post(runnable);
            return;
        }
        // 在 Context 上执行（已销毁的 Activity 直接走主线程 Handler）
        if (target instanceof Context && !(target instanceof Activity)) {
            // The resolved Activity may be null or destroyed; the recursive call then reaches the
            // main-looper Handler at the end.
            Activity activity = getContextActivity((Context) target);
            runInUiThread(activity, runnable);
            return;
        }
        // 创建新 Handler 在 mainLooper 上执行
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * 根据对应 {@code id} 查找 {@link View}
     *
     * @param view 父 {@link View}
     * @param id 渲染 {@code id}
     * @param <T> {@link View}的子类
     * @return T 子类实例
     */
    public static <T extends View> T findViewById(View view, int id) {
        return view != null ? view.findViewById(id) : null;
    }

    public static View findViewWithId(View view, int id) {
        return findViewById(view, id);
    }

    /** 将 {@code image}设置到目标{@link #findViewById(View, int)}的 {@link ImageView}上 */
    public static void setImage(View view, int id, Object image) {
        setImage(findViewById(view, id), image);
    }

    /** 将 {@code image}设置到目标{@link View}的 {@link ImageView}上 */
    public static void setImage(View view, Object image) {
        ImageView imageView = view instanceof ImageView ? (ImageView) view : null;
        if (imageView == null) return;
        try {
            if (image instanceof Drawable) {
                imageView.setImageDrawable((Drawable) image);
            } else if (image instanceof Bitmap) {
                imageView.setImageBitmap((Bitmap) image);
            } else if (image instanceof String) {
                // A String is resolved as a drawable resource name through ResourceUtils.
                imageView.setImageDrawable(ResourceUtils.getDrawable(view.getContext(), (String) image));
            } else if (image instanceof Integer && (int) image != ResourceUtils.ID_NULL) {
                imageView.setImageResource((int) image);
            } else {
                // Any unsupported type, including null, clears the image.
                imageView.setImageDrawable(null);
            }
        } catch (Exception e) {
            Log.e("LMDSDK", "Exception set view image.e=" + e + " " + image + " " + view);
            e.printStackTrace();
        }
    }

    /** 将 {@code text}设置到目标{@link #findViewById(View, int)}的 {@link TextView}上 */
    public static void setText(View view, int id, CharSequence text) {
        setText(view != null ? view.findViewById(id) : null, text);
    }

    /** 将 {@code text}设置到目标{@link View}的 {@link TextView}上 */
    public static void setText(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text != null ? text : "");
        }
    }

    /**
     * 安全地设置视图的可见性
     *
     * @param view 目标视图
     * @param visibility 可见性（{@link View#VISIBLE}、{@link View#INVISIBLE}等）
     */
    public static void setViewVisibility(View view, int visibility) {
        if (view != null) {
            // Visibility is applied later through post, not immediately, even when called on the
            // main thread.
            view.post(() -> view.setVisibility(visibility));
        }
    }

    /** 判断 {@link TextView} 是否为空 */
    public static boolean isViewTextEmpty(View view) {
        CharSequence viewText = getViewText(view, null);
        // A non-TextView counts as empty because the default is null.
        return viewText == null || viewText.length() <= 0;
    }

    public static CharSequence getViewText(View view, CharSequence def) {
        if (view instanceof TextView) {
            return ((TextView) view).getText();
        }
        return def;
    }

    public static boolean enableClickListener(View view, Boolean enable) {
        if (view != null) {
            // A Boolean.FALSE tag makes listeners installed by setOnClickListener skip their
            // click; null or TRUE lets it through.
            view.setTag(R.id.lmdSdkClickEnable, enable);
            return true;
        }
        return false;
    }

    /**
     * 为对应{@link View}设置点击监听器，设置之后点击禁用：{@link #enableClickListener(View, Boolean)}
     *
     * @param view 目标 view
     * @param listener 监听器
     */
    public static void setOnClickListener(View view, View.OnClickListener listener) {
        setOnClickListener(view, listener, -1);
    }

    /**
     * 为对应 {@link View} 设置点击监听器
     *
     * @param view 目标 view
     * @param listener 监听器
     * @param debounceTime
     *                 负数（包括默认值 {@link UiUtils#setOnClickListener(View, View.OnClickListener)}） <= 全局默认防抖时长<br>
     *                 零 <= 关闭全局防抖<br>
     *                 正数 <= 自定义实际防抖时长
     */
    public static void setOnClickListener(View view, View.OnClickListener listener, long debounceTime) {
        if (view == null) return;
        Runnable task = null;
        if (listener != null) {
            // The enabled flag is read when the delayed task runs, not when the click happens.
            task = () -> {
                Object enable = view.getTag(R.id.lmdSdkClickEnable);
                if (enable instanceof Boolean && !((Boolean) enable)) {
                    Log.w("LMDSDK", "Click listener has been disabled.");
                } else {
                    listener.onClick(view);
                }
            };
        }
        // 允许 view 重置点击事件
        enableClickListener(view, true);
        final Runnable finalTask = task;
        view.setOnClickListener(task != null ? v -> {
            // Each click cancels the pending one, so only the last click of a burst fires, 400ms
            // after it when debounceTime is negative.
            view.removeCallbacks(finalTask);
            // A zero delay still posts, so the listener runs on a later message rather than inside
            // the click.
            view.postDelayed(finalTask, debounceTime < 0 ? 400 : debounceTime);
        } : null);
    }

    /**
     * 向列表容器中添加视图数组。
     * <p>
     * 使用场景：将一组数据转换为视图对象并添加到列表容器中。传入的视图容器必须保证是实现了 {@link ViewGroup} 接口的子类，
     * 在添加视图数组前，会清空之前添加的视图列表。
     *
     * @param list 数据集
     * @param view 容器视图
     * @param transformer 数据转换为视图对象的转换器
     * @param <T> 数据类型
     */
    public static <T> void inflateList(List<T> list, View view, Transformer<T, View> transformer) {
        ViewGroup viewGroup = view instanceof ViewGroup ? (ViewGroup) view : null;
        if (viewGroup == null) {
            Log.e("LMDSDK", "Fail inflate list into view group while container invalid." + view);
            return;
        }
        // 删除原有数据
        viewGroup.removeAllViews();
        if (list != null && !list.isEmpty()) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                // transformer must be non-null when the list has items, otherwise this throws.
                View childView = transformer.onTransform(list.get(i));
                // 跳过已有父布局的视图
                if (childView != null && childView.getParent() == null) {
                    viewGroup.addView(childView);
                }
            }
        }
    }

    /**
     * 判断 View 是否已 attach 到 window。
     * <p>
     * 当 {@code checkRootParent} 为 true 时，如果 view 本身未 attach，
     * 还会继续向上查找根 parent：
     * <ul>
     *     <li>若根 parent 是 View，说明它最终还是挂在某个 View 树上，返回 false；</li>
     *     <li>若根 parent 不是 View（例如自定义容器、Dialog 根节点等），则也视为已有父节点/窗口上下文，返回 true。</li>
     * </ul>
     *
     * @param view             要判断的视图，可以为 null
     * @param checkRootParent  若为 true，则在自身未 attach 时继续向上查找根 parent
     * @return 是否认为该 View 处于“已挂载/有父节点”的状态
     */
    public static boolean isAttachedToWindow(View view, boolean checkRootParent) {
        if (view == null) {
            // 既没有有效的 view，也没有父容器可以判断
            return false;
        }
        // 已经挂在窗口上
        if (view.isAttachedToWindow()) {
            return true;
        }
        // 不需要继续向上查找，直接认为当前未 attach
        if (!checkRootParent) {
            return false;
        }
        ViewParent rootParent = getRootParent(view);
        // 仅当根 parent 不是 View 时，认为它运行在其他上下文中
        return rootParent != null && !(rootParent instanceof View);
    }

    /**
     * 获取当前视图的最终根 parent。
     * <p>
     * 逐级向上遍历父 parent，直到：
     * <ul>
     *     <li>parent 为 null；</li>
     *     <li>parent == 自身（避免死循环）；</li>
     *     <li>parent 不是 View（可能是 ViewRootImpl、自定义容器等）。</li>
     * </ul>
     *
     * @param view 起始 View，可以为 null
     * @return 最上层的 ViewParent，如果 view 为 null，则返回 null
     */
    public static ViewParent getRootParent(View view) {
        if (view == null) {
            return null;
        }
        ViewParent parent = view.getParent();
        // 防止 parent == view 导致死循环
        if (parent == view) {
            // A view listed as its own parent is returned as the root to end the recursion.
            return parent;
        }

        if (parent instanceof View) {
            // 继续向上寻找更上层的 View 作为根 parent
            return getRootParent((View) parent);
        }

        // 对于 ViewRootImpl、自定义容器等，认为就是即将搜寻的根 parent
        return parent;
    }

}
