/*
 * Checks the host in two stages. First the platform default verifier must accept the host. Then at
 * least one certificate in the peer chain must have a subject name component that contains one of
 * a fixed list of domain fragments, or the host itself. Any exception, a missing certificate
 * chain, or no matching component ends in rejection.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import com.ralvevo.jalsalia.commons.MyLog;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

/**
 * 主机名验证：检查证书主体名是否包含允许的域名
 */
public class ApiHostnameVerify implements HostnameVerifier {

    /**
     * 包含是对的
     * @param domain
     * @param host
     * @return
     */
    private boolean isRightDomain(String domain,String host){
        // Plain substring test on one subject component such as CN=api.example.com. A null
        // component is rejected, and a null host only turns off the comparison with the host.
        return domain != null && (domain.contains("vipstatic.com") ||
                domain.contains("jalsalia.com") ||
                domain.contains("synerel.com") ||
                domain.contains("appvipshop.com") ||
                domain.contains("vpal.com") ||
                domain.contains("vpalstatic.com") ||
                domain.contains("megvii.com") ||
                domain.contains("trargus.com") ||
                domain.contains("webank.com") ||
                (host!=null&&domain.contains(host)));
    }

    @Override
    public boolean verify(String host,SSLSession session){
            try {
            // The default check runs first, so the domain list can only narrow what the platform
            // accepts, never widen it.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
                return false;
            }
            X509Certificate[] x509Certs = null;
            try {
                // Any failure here, including a chain that is not X509, is logged and leaves
                // x509Certs null, which leads to rejection.
                x509Certs = (X509Certificate[]) session.getPeerCertificates();
            } catch (Exception e) {
                MyLog.error(ApiHostnameVerify.class,e);
            }
            if (x509Certs != null) {
                // Every certificate in the chain is inspected, not only the leaf, and the first
                // matching component accepts the connection.
                for (X509Certificate certificate : x509Certs) {
                    if(certificate != null) {
                        X500Principal principal = certificate.getSubjectX500Principal();
                        if (principal != null) {
                            String subjectName = principal.getName();
                            if (subjectName != null) {
                                // The RFC 2253 name is split on commas, so CN=a.example.com,O=Org
                                // gives CN=a.example.com and O=Org, and each part is tested on its
                                // own.
                                String[] lines = subjectName.split(",");
                                if (lines != null) {
                                    for (String line : lines) {
                                        if (isRightDomain(line, host)) {
                                            return true;
                                        }
                                    }
                                } else {
                                    if (isRightDomain(subjectName, host)) {
                                        return true;
                                    }
                                }

                            }
                        }
                    }
                }
            }
            return false;//没有获取到证书，那么就无法校验。
        } catch (Exception e) {
            MyLog.error(ApiHostnameVerify.class, e);
        }
        return false;
    }
}
