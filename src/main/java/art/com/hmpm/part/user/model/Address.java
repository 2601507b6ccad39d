/*
 * Holds one delivery address as a serializable bean, with a name and code for province, city and
 * district, a street line, a contact and a default flag. Only id has no setter. AddrUpdateModel
 * chooses between adding and updating the address by whether id is null, so a new Address built
 * here is always sent as an add.
 */
package art.com.hmpm.part.user.model;

import java.io.Serializable;

/**
 * A delivery address; id is null until the server stored it.
 */
public class Address implements Serializable {

    private Long id;
    private String name;
    private String tel;
    private String provinceName;
    /**
     * The code fields can be set but no getter reads them, so they leave this class only when the
     * whole object is turned into JSON for a request.
     */
    private String provinceCode;
    private String cityName;
    private String cityCode;
    private String districtName;
    private String districtCode;
    private String addr;
    /**
     * A primitive that starts false, so a new address is not the default unless setDefaults(true)
     * is called.
     */
    private boolean defaults;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public boolean getDefaults() {
        return defaults;
    }

    public void setDefaults(boolean defaults) {
        this.defaults = defaults;
    }
}
