package com.qy.sdk.Interfaces;

import android.app.Activity;
import android.app.Application;

import com.qy.sdk.RDCpplict;

@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class ViewInterface {

    protected Object loader;

    private RDInterface rdInterface;

    private boolean isReady = false;

    protected boolean isLoad = false;

    protected Application application;

    // The class is loaded through the application's class loader, and its constructor must take a
    // single String key.
    protected void init(String className, String key) {
        application = RDCpplict.application;
        // A missing application is only logged; the following line then throws, and the exception
        // is caught, leaving loader null.
        if (application == null) {
            System.err.println("Application未被正确初始化");
        }
        try {
            loader = application.getClassLoader().loadClass(className).getConstructor(String.class).newInstance(key);
            isReady = true;
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("广告插件加载失败，请尝试重启应用,如一直这样请检查资源文件是否放置正确");
        }
    }

    protected void init(String className) {
        application = RDCpplict.application;
        if (application == null) {
            System.err.println("Application未被正确初始化");
        }
        try {
            // The class comes from the loader registered under "rd_rx.jar" and needs a no-argument
            // constructor.
            loader = RDCpplict.loaderMap.get("rd_rx.jar").loadClass(className).getConstructor().newInstance();
            isReady = true;
        } catch (Exception e) {
            e.printStackTrace();
            System.err.println("广告插件加载失败，请尝试重启应用,如一直这样请检查资源文件是否放置正确");
        }
    }

    public void setInterface(final Activity activity, RDInterface i) {
        try {
            this.rdInterface = i;
            if (this.rdInterface == null) {
                // The fallback listener is what gets passed to the plugin and used on failure.
                this.rdInterface = new notInterface();
            }
            try {
                // The plugin must expose setInterface(Activity, RDInterface) with exactly these
                // parameter types.
                loader.getClass().getMethod("setInterface", Activity.class, RDInterface.class).invoke(loader, activity, this.rdInterface);
            } catch (Exception ex) {
                ex.printStackTrace();
                this.rdInterface.onClose();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class notInterface extends RDInterface {
    }

    private Class getRDInterFace() {
        Class clazz = null;
        try {
            clazz = RDCpplict.loaderMap.get("rd_rx.jar").loadClass("com.qy.sdk.Interfaces.RDInterface");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return clazz;
    }

    public void show() {
        try {
            // rdInterface is dereferenced here, so setInterface must have been called first, or
            // this throws and the outer catch swallows it.
            if (loader == null) {
                rdInterface.onError("加载插件失败，请检查lt文件是否正确放置");
                rdInterface.onClose();
            } else {
                // This loads lazily before showing. If load fails, isLoad stays false and show is
                // still attempted.
                if (!isLoad) {
                    load();
                }
                try {
                    loader.getClass().getMethod("show").invoke(loader);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    rdInterface.onClose();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void load() {
        try {
            loader.getClass().getMethod("load").invoke(loader);
            isLoad = true;
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
                if (RDCpplict.isReady()) {
                    rdInterface.onError("异常错误");
                } else {
                    rdInterface.onError("SDK尚未初始化完成");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isReady() {
        boolean result = false;
        try {
            if (loader == null) {
                result = false;
            } else {
                try {
                    // The plugin's answer is cached, so a later reflection failure returns the
                    // last known value rather than false.
                    result = (boolean) loader.getClass().getMethod("isReady").invoke(loader);
                    isReady = result;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    result = isReady;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
