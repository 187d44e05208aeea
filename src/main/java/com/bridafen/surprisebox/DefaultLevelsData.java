/*
 * Gson model of the level asset. It holds a list with one LevelData per level, and each LevelData
 * has its boxes (LevelItem), its background drawable name and the box type shown for the next
 * level. The activities read a level at index level-1.
 */
package com.bridafen.surprisebox;

import java.util.ArrayList;

public class DefaultLevelsData {


    /**
     * Starts as an empty list, so a parse without this key leaves it empty rather than null.
     */
    private ArrayList<LevelData> levelData = new ArrayList<LevelData>();



    public ArrayList<LevelData> getLevelData() {
        return levelData;
    }

    public void setLevelData(ArrayList<LevelData> levelData) {
        // Stores the given list reference as it is.
        this.levelData = levelData;
    }



    public static class LevelData{

        private ArrayList<LevelItem> levelItems = new ArrayList<LevelItem>();
        /**
         * Holds a resource name, not an ID; callers resolve it with getIdentifier in the drawable
         * type.
         */
        private String levelBackgroundName;

        /**
         * Box type whose egg image CompletedActivity shows after this level.
         */
        private BOX_TYPE newLevelType;

        public static class LevelItem{

            private BOX_TYPE boxType;
            private String toyName;
            /**
             * Per-box open flag, false when the JSON omits it.
             */
            private boolean opened;

            public BOX_TYPE getBoxType() {
                return boxType;
            }

            public void setBoxType(BOX_TYPE boxType) {
                this.boxType = boxType;
            }

            public String getToyName() {
                return toyName;
            }

            public void setToyName(String toyName) {
                this.toyName = toyName;
            }

            public boolean isOpened() {
                return opened;
            }

            public void setOpened(boolean opened) {
                this.opened = opened;
            }
        }

        public ArrayList<LevelItem> getLevelItems() {
            return levelItems;
        }

        public void setLevelItems(ArrayList<LevelItem> levelItems) {
            this.levelItems = levelItems;
        }

        public String getLevelBackgroundName() {
            return levelBackgroundName;
        }

        public void setLevelBackgroundName(String levelBackgroundName) {
            this.levelBackgroundName = levelBackgroundName;
        }

        public BOX_TYPE getNewLevelType() {
            return newLevelType;
        }

        public void setNewLevelType(BOX_TYPE newLevelType) {
            this.newLevelType = newLevelType;
        }
    }

    /**
     * Gson matches JSON strings to these constants by exact name, so an asset value that no longer
     * matches a constant reads as null.
     */
    public enum BOX_TYPE {
        ANIMAL,ANIMAL2,BIRD,BOYS,CARS,DOCTOR,GIRLS,MUSIC,ROBOTS,TOOLS,TOYS,TRUCKS
    }
}
