/*
 * Models a province, city and area tree for a city picker: a province has a name and its cities,
 * and a city has a name and a list of area names as plain strings. Every field has a setter, so
 * the tree can be built or changed in code as well as filled from the file.
 */
package cn.fenbero.yjp.ui.my.model;

import java.util.List;

/**
 * Provinces, cities and areas of assets/startAddress.json (city picker).
 */
public class CitysBean {
    private List<ProvinceBean> data;

    public List<ProvinceBean> getData() {
        return data;
    }

    public void setData(List<ProvinceBean> data) {
        this.data = data;
    }

    public static class ProvinceBean {
        private String name;
        private List<CityBean> city;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<CityBean> getCity() {
            return city;
        }

        public void setCity(List<CityBean> city) {
            this.city = city;
        }
    }

    public static class CityBean {
        private String name;
        /**
         * Areas are bare names with no further nesting, so the tree ends at three levels.
         */
        private List<String> area;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getArea() {
            return area;
        }

        public void setArea(List<String> area) {
            this.area = area;
        }
    }
}
