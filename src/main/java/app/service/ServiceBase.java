package app.service;

import app.device.AccessLevel;
import app.device.DeviceCallback;
import app.device.ServiceDescription;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.apache.thrift.TProcessor;
import org.apache.thrift.transport.TTransportException;

/**
 * Base of a service offered to other devices, with the callbacks those devices register with it.
 * Callbacks are kept per callback class (one of getCallbackClasses()) and delivered through a
 * CallbackExecutor: the one set with setCallbackExecutor, or a thread of the service's own started
 * by startExecutor().
 */
public abstract class ServiceBase implements ServiceProvider {

    /**
     * Runs callback deliveries.
     */
    public interface CallbackExecutor {
        /**
         * @throws TTransportException when deliveries cannot run now
         */
        void execute(Runnable task) throws TTransportException;

        void shutdown();
    }

    /**
     * The registered callbacks per callback class. Safe to share between threads.
     */
    public static class CallbackRegistry {
        private final Map<Class<?>, Set<DeviceCallback>> callbacks = new HashMap<Class<?>, Set<DeviceCallback>>();

        public synchronized void register(Class<?> callbackClass, DeviceCallback callback) {
            Set<DeviceCallback> set = callbacks.get(callbackClass);
            if (set == null) {
                set = new HashSet<DeviceCallback>();
                callbacks.put(callbackClass, set);
            }
            set.add(callback);
        }

        public synchronized void unregister(Class<?> callbackClass, DeviceCallback callback) {
            Set<DeviceCallback> set = callbacks.get(callbackClass);
            if (set != null) {
                set.remove(callback);
            }
        }

        public synchronized boolean isRegistered(Class<?> callbackClass, DeviceCallback callback) {
            Set<DeviceCallback> set = callbacks.get(callbackClass);
            return set != null && set.contains(callback);
        }

        /**
         * A copy, so callers can iterate while callbacks come and go; empty when none.
         */
        public synchronized Set<DeviceCallback> getCallbacks(Class<?> callbackClass) {
            Set<DeviceCallback> set = callbacks.get(callbackClass);
            return set == null ? Collections.<DeviceCallback>emptySet() : new HashSet<DeviceCallback>(set);
        }
    }

    protected final CallbackRegistry registry = new CallbackRegistry();

    /**
     * The description this service registers under.
     */
    protected final ServiceDescription mediaService;

    protected volatile CallbackExecutor executor;

    /**
     * serviceId is the sid other devices look the service up by; it is also the friendly name.
     * The service is open to every access level and needs no encryption.
     */
    protected ServiceBase(String serviceId) {
        this.mediaService = new ServiceDescription(serviceId, serviceId, AccessLevel.ALL.getValue(), 0, 0, (short) 1);
    }

    /**
     * The callback classes this service accepts registrations for.
     */
    protected abstract Class<?>[] getCallbackClasses();

    /**
     * The object implementing the service interface, usually the service itself.
     */
    public abstract Object getHandlerObject();

    @Override
    public abstract TProcessor getProcessor();

    @Override
    public ServiceDescription getDescription() {
        return mediaService;
    }

    @Override
    public boolean isDataProvider() {
        return false;
    }

    public void setCallbackExecutor(CallbackExecutor callbackExecutor) {
        this.executor = callbackExecutor;
    }

    /**
     * Gives the service a delivery thread of its own when no executor was set.
     */
    protected synchronized void startExecutor() {
        if (this.executor != null) {
            return;
        }
        final ExecutorService thread = Executors.newSingleThreadExecutor();
        this.executor = new CallbackExecutor() {
            @Override
            public void execute(Runnable task) throws TTransportException {
                try {
                    thread.execute(task);
                } catch (RejectedExecutionException e) {
                    throw new TTransportException(TTransportException.NOT_OPEN, "Callback executor shut down");
                }
            }

            @Override
            public void shutdown() {
                thread.shutdown();
            }
        };
    }

    /**
     * @throws IllegalArgumentException when callbackClass is not one of getCallbackClasses()
     */
    protected void registerCallback(Class<?> callbackClass, DeviceCallback callback) {
        if (!Arrays.asList(getCallbackClasses()).contains(callbackClass)) {
            throw new IllegalArgumentException("Service does not accept callbacks of " + callbackClass.getName());
        }
        registry.register(callbackClass, callback);
    }

    protected void unregisterCallback(Class<?> callbackClass, DeviceCallback callback) {
        registry.unregister(callbackClass, callback);
    }
}
