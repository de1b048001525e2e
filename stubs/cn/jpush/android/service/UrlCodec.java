// Stand-in for the push SDK's coding of a package-installed / package-removed report: the URL-encoded package
// name (the report itself goes nowhere here).
package cn.jpush.android.service;

import java.net.URLEncoder;

final class UrlCodec {
    static String encode(String packageName) {
        return URLEncoder.encode(packageName);
    }

    static String encodeRemoval(String packageName) {
        return URLEncoder.encode(packageName);
    }
}
