/* Stand-in for the host platform's request context: tenant and account come from system properties. */
package kd.bos.context;

public class RequestContext {

    public static RequestContext get() {
        return new RequestContext();
    }

    public String getTenantId() {
        return System.getProperty("kd.tenantId", "tenant");
    }

    public String getAccountId() {
        return System.getProperty("kd.accountId", "account");
    }
}
