package cn.bratevel.gohealth.module.im.model.bo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * One diagnosis record a doctor wrote for the user: when, by whom, the complaint, the result, the
 * advice and the pictures ({url, thumb} each).
 */
public class Diagnostics implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String createBy;
    private String doctorId;
    private String doctorName;
    private String desc;
    private String result;
    public String suggest;
    private ArrayList<Map<String, String>> image;

    public String getId() {
        return id;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public String getDesc() {
        return desc;
    }

    public String getResult() {
        return result;
    }

    public ArrayList<Map<String, String>> getImage() {
        return image;
    }
}
