/*
 * Wraps a list of HistoryResponse entries under the reservation field; the list stays null until
 * setReservation supplies one.
 */
package id.velleria.grandsavero.responses;

import java.util.ArrayList;

public class GetHistoryResponse {
    private ArrayList<HistoryResponse> reservation;

    public ArrayList<HistoryResponse> getReservation() {
        return reservation;
    }

    public void setReservation(ArrayList<HistoryResponse> reservation) {
        this.reservation = reservation;
    }
}
