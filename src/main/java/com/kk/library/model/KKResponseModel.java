/*
 * Response whose payload is one raw String under data, read through getData.
 */
package com.kk.library.model;

public class KKResponseModel {

    public String data;

    public String getData() {
        return data;
    }


    @Override
    public String toString() {
        return "KKResponseModel{" +
                "data='" + data + '\'' +
                '}';
    }
}
