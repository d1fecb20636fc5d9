/*
 * Holds update results: lists of room and additional package entries plus a single
 * UpdateLoyaltyResponse, unlike the list of loyalty programs in GetRoomOffersResponse.
 */
package id.velleria.grandsavero.responses;

import java.util.ArrayList;

public class UpdateResponse {
    private ArrayList<UpdateRoomResponse> room;
    private ArrayList<UpdateAdditionalPackageResponse> additional_package;
    private UpdateLoyaltyResponse loyalty_program;

    /**
     * All three fields start null; the list getters return the stored lists themselves, so caller
     * edits change this response.
     */
    public ArrayList<UpdateRoomResponse> getRoom() {
        return room;
    }

    public void setRoom(ArrayList<UpdateRoomResponse> room) {
        this.room = room;
    }

    public ArrayList<UpdateAdditionalPackageResponse> getAdditional_package() {
        return additional_package;
    }

    public void setAdditional_package(ArrayList<UpdateAdditionalPackageResponse> additional_package) {
        this.additional_package = additional_package;
    }

    public UpdateLoyaltyResponse getLoyalty_program() {
        return loyalty_program;
    }

    public void setLoyalty_program(UpdateLoyaltyResponse loyalty_program) {
        this.loyalty_program = loyalty_program;
    }
}
