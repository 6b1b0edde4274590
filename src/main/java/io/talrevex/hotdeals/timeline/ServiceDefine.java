/*
 * Maps each supported service ID to its Korean display name. findServiceNameByServiceId compares
 * IDs exactly, so "CLIEN" returns "클리앙 알구게". An unknown or null ID, such as "XYZ", matches no
 * constant and falls back to ALL's name, "서비스 전체".
 */
package io.talrevex.hotdeals.timeline;

public enum ServiceDefine {
    ALL("ALL", "서비스 전체"),
    PPOMPU("PPOMPU", "뽐뿌 국내"),
    PPOMPUCOUPON("PPOMPUCOUPON", "뽐뿌 쿠폰"),
    PPOMPUGLOBAL("PPOMPUGLOBAL", "뽐뿌 해외"),
    CLIEN("CLIEN", "클리앙 알구게"),
    DEALBADA("DEALBADA", "딜바다 국내"),
    DEALBADAGLOBAL("DEALBADAGLOBAL", "딜바다 해외"),
    EOMISAE("EOMISAE", "어미새"),
    RULIWEB("RULIWEB", "루리웹"),
    COOLENJOY("COOLENJOY", "쿨엔조이"),
    QUASARZONE("QUASARZONE", "퀘이사존");

    private String serviceId;
    private String serviceName;

    ServiceDefine(String id, String name) {
        this.serviceId = id;
        this.serviceName = name;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getServiceName() {
        return this.serviceName;
    }

    public static String findServiceNameByServiceId(String serviceId) {
        for (ServiceDefine serviceDefine : ServiceDefine.values()) {
            if (serviceDefine.getServiceId().equals(serviceId)) {
                return serviceDefine.getServiceName();
            }
        }

        return ServiceDefine.ALL.getServiceName();
    }
}
