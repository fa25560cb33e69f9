package com.lanrivo.sdos.common.utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the JSON text of a reply's data into model objects. Lists come back as ArrayList, which
 * callers cast to.
 */
public class JsonParser {

    public <T> List<T> parseArray(String json, Class<T> clazz) {
        List<T> list = JSON.parseArray(json, clazz);
        return list == null ? new ArrayList<T>() : new ArrayList<T>(list);
    }

    public <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }
}
