/*
 * Lists the supported cloud hosting areas and maps their names back to constants.
 */
package com.mivaren.apis.objects;

public enum TLCloudArea {
    US("US"),
    EU("EU");

    private final String area;

    TLCloudArea(String area) {
        this.area = area;
    }

    /**
     * Null gives null; matching is exact, and any other text, such as "eu", falls back to US.
     */
    public static TLCloudArea fromString(String cloudHosting){
        if(cloudHosting == null){
            return null;
        }

        for(TLCloudArea item: TLCloudArea.values()){
            if(item.toString().equals(cloudHosting)){
                return item;
            }
        }

        return US;
    }

    @Override
    public String toString(){
        return area;
    }
}
