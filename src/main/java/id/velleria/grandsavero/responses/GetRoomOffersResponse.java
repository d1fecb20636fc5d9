/*
 * Bundles three separate lists (rooms, additional packages and loyalty programs) with no link kept
 * between them; each stays null until its setter runs.
 */
package id.velleria.grandsavero.responses;

import java.util.ArrayList;

public class GetRoomOffersResponse {
    private ArrayList<RoomResponse> room;
    private ArrayList<AdditionalPackageResponse> additional_package;
    private ArrayList<LoyaltyProgramResponse> loyalty_program;

    /**
     * The getters hand back the stored lists themselves, so adding or removing items through a
     * result changes this response.
     */
    public ArrayList<RoomResponse> getRoom() {
        return room;
    }

    public void setRoom(ArrayList<RoomResponse> room) {
        this.room = room;
    }

    public ArrayList<AdditionalPackageResponse> getAdditional_package() {
        return additional_package;
    }

    public void setAdditional_package(ArrayList<AdditionalPackageResponse> additional_package) {
        this.additional_package = additional_package;
    }

    public ArrayList<LoyaltyProgramResponse> getLoyalty_program() {
        return loyalty_program;
    }

    public void setLoyalty_program(ArrayList<LoyaltyProgramResponse> loyalty_program) {
        this.loyalty_program = loyalty_program;
    }
}
