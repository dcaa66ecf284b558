package com.meldania.util;

/**
 * Static form of base_async.GetUrlRawData: getData(url).result is the response body.
 */
public class GetUrlRawData {

    public String result;

    public static GetUrlRawData getData(String url) throws Exception {
        GetUrlRawData data = new GetUrlRawData();
        data.result = new com.meldania.util.base_async.GetUrlRawData().getData(url);
        return data;
    }
}
