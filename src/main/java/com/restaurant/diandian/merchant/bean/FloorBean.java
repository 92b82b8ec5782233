/*
 * Serializable holder of a list of floors, each with a string id and name.
 */
package com.restaurant.diandian.merchant.bean;

import java.io.Serializable;
import java.util.List;

public class FloorBean implements Serializable {

    private List<Entity> floors;

    public List<Entity> getFloors() {
        return floors;
    }

    public void setFloors(List<Entity> floors) {
        this.floors = floors;
    }

    /**
     * Must stay Serializable too. Otherwise serializing a FloorBean whose list holds entries
     * throws NotSerializableException.
     */
    public static class Entity implements Serializable {
        private String floorid;
        private String floorname;

        public String getFloorid() {
            return floorid;
        }

        public String getFloorname() {
            return floorname;
        }

        public void setFloorid(String floorid) {
            this.floorid = floorid;
        }

        public void setFloorname(String floorname) {
            this.floorname = floorname;
        }
    }
}
