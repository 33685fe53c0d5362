package com.veltaria.etopuprecharge;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * Static access to the reply reader that Common holds, for the screens' AsyncTasks.
 */
public class GetAsciiContent {

    public static String getASCIIContentFromEntity(HttpEntity entity) throws IllegalStateException,
            IOException {
        return new Common().getASCIIContentFromEntity(entity);
    }
}
