/*
 * Keeps one shared map from a string key to a MutableLiveData, so every caller using the same key
 * observes and posts to the same object.
 */
package com.talratra.bledevicelight;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于LiveData 的事件消息通知工具
 */
public class LiveEventBus {

    private final Map<String,MutableLiveData<Object>> bus = new HashMap<>();

    /**
     * The holder class creates the instance when it is first used, and class initialisation
     * guarantees a single instance.
     */
    private static class InstanceHolder{
        static final LiveEventBus INSTANCE = new LiveEventBus();
    }

    /**
     * The class argument only fixes the generic type; nothing checks it, so one key used with two
     * types returns the same object.
     */
    public static <T>  MutableLiveData<T> getDefault(String key, Class<T> clazz){
        return LiveEventBus.ready().with(key, clazz);
    }

    private LiveEventBus(){
    }

    private static LiveEventBus ready(){
          return InstanceHolder.INSTANCE;
    }

    private <T> MutableLiveData<T> with(String key,Class<T> clazz){
        // A key's MutableLiveData is created on first request and reused afterwards.
        if (!bus.containsKey(key)){
            MutableLiveData<Object> data = new MutableLiveData<>();
            bus.put(key,data);
        }
        return (MutableLiveData<T>) bus.get(key);
    }

}
