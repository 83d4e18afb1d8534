// Stands in for the Google Mobile Ads signal task: finds a static method, by class and method name,
// that takes a Context, then lets the subclass run it.
package unnamed;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public abstract class AdRequestTask implements Callable<Void> {
    public final AdRequestContext taskContext;
    public final String targetClass;
    public final String targetMethod;
    public final AdRequestConfig config;
    public final int invokeType;
    public final int taskId;
    public Method method;

    public AdRequestTask(AdRequestContext taskContext, String targetClass, String targetMethod,
                         AdRequestConfig config, int invokeType, int taskId) {
        this.taskContext = taskContext;
        this.targetClass = targetClass;
        this.targetMethod = targetMethod;
        this.config = config;
        this.invokeType = invokeType;
        this.taskId = taskId;
    }

    public abstract void execute() throws IllegalAccessException, InvocationTargetException;

    @Override
    public Void call() throws Exception {
        method = Class.forName(targetClass).getMethod(targetMethod, Context.class);
        execute();
        return null;
    }
}
