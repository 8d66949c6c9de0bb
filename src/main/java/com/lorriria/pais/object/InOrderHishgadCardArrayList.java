/*
 * Cards are appended in order by addNewCard or addNewCardAnd, and the upDate methods change a
 * card's quantities in place. Every total loops over all cards on each call, so it always reflects
 * the latest quantities, and an empty cart gives 0 everywhere. The index methods pass the index
 * straight to ArrayList.get, which throws IndexOutOfBoundsException outside 0 to getSize()-1.
 * mOrder and mIsSaved are private fields, so Gson stores them with the cards.
 */
package com.lorriria.pais.object;

import java.util.ArrayList;

/**
 * A retailer's Hishgad order cart, kept in ComplexPreferences under retailer number +
 * "IN_ORDER_HISHGAD". Index arguments address the cards in the order they were added.
 */
public class InOrderHishgadCardArrayList {

    private ArrayList<InOrderHishgadCard> inOrderHishgadCardArrayList = new ArrayList<>();
    private int mOrder;
    private boolean mIsSaved;

    public InOrderHishgadCardArrayList(int mOrder) {
        this.mOrder = mOrder;
    }

    public ArrayList<InOrderHishgadCard> getInOrderHishgadCardArrayList() {
        // Returns the live list, not a copy, so changes made through it change this cart.
        return inOrderHishgadCardArrayList;
    }

    public void setmOrder(int mOrder) {
        this.mOrder = mOrder;
    }

    public void setSaved(boolean isSaved) {
        this.mIsSaved = isSaved;
    }

    public void cleanArrayList() {
        // Removes the cards only; mOrder and mIsSaved keep their values.
        inOrderHishgadCardArrayList.clear();
    }

    public void addNewCard(long id, int price, String name, int piecesInUnit, int immediateSupply, int inOrderSupply) {
        // Duplicates are allowed. The same id added twice gives two rows, and both count in every
        // total.
        inOrderHishgadCardArrayList.add(new InOrderHishgadCard(id, price, name, piecesInUnit, immediateSupply, inOrderSupply));
    }

    /**
     * Adds a card and also records the values last typed for it in the order list.
     */
    public void addNewCardAnd(long id, int price, String name, int piecesInUnit, int immediateSupply, int inOrderSupply,
                              int orderTemp, int immediateTemp) {
        InOrderHishgadCard card = new InOrderHishgadCard(id, price, name, piecesInUnit, immediateSupply, inOrderSupply);
        card.setOrderTemp(orderTemp);
        card.setImmediateTemp(immediateTemp);
        inOrderHishgadCardArrayList.add(card);
    }

    public void upDateImmediateSupply(int index, int immediateSupply) {
        inOrderHishgadCardArrayList.get(index).setmImmediateSupply(immediateSupply);
    }

    public void upDateInOrderSupply(int index, int inOrderSupply) {
        inOrderHishgadCardArrayList.get(index).setmInOrderSupply(inOrderSupply);
    }

    public int getSize() {
        return inOrderHishgadCardArrayList.size();
    }

    public long getId(int index) {
        return inOrderHishgadCardArrayList.get(index).getmId();
    }

    public String getName(int index) {
        return inOrderHishgadCardArrayList.get(index).getmName();
    }

    public int getPiecesInUnit(int index) {
        return inOrderHishgadCardArrayList.get(index).getmPiecesInUnit();
    }

    public int getImmediateSupply(int index) {
        return inOrderHishgadCardArrayList.get(index).getmImmediateSupply();
    }

    public int getInOrderSupply(int index) {
        return inOrderHishgadCardArrayList.get(index).getmInOrderSupply();
    }

    public boolean hasImmediateOrder(int index) {
        // True only for a positive quantity; zero or a negative value gives false.
        return getImmediateSupply(index) > 0;
    }

    public int getImmediateTotalPrice(int index) {
        InOrderHishgadCard card = inOrderHishgadCardArrayList.get(index);
        return card.priceOf(card.getmImmediateSupply());
    }

    public int getInOrderTotalPrice(int index) {
        InOrderHishgadCard card = inOrderHishgadCardArrayList.get(index);
        return card.priceOf(card.getmInOrderSupply());
    }

    public int getTotalPackagesImmediateSupply() {
        // Packages are summed without the cards-per-package factor. Quantities 2 and 3 give 5.
        int total = 0;
        for (InOrderHishgadCard card : inOrderHishgadCardArrayList) {
            total += card.getmImmediateSupply();
        }
        return total;
    }

    public int getTotalPackagesInOrderSupply() {
        int total = 0;
        for (InOrderHishgadCard card : inOrderHishgadCardArrayList) {
            total += card.getmInOrderSupply();
        }
        return total;
    }

    public int getTotalPriceImmediateSupply() {
        // Sums priceOf over the immediate quantities. A card with price 5, 20 cards per package
        // and 2 packages plus a card with price 3, 10 per package and 1 package give 200 + 30 =
        // 230.
        int total = 0;
        for (InOrderHishgadCard card : inOrderHishgadCardArrayList) {
            total += card.priceOf(card.getmImmediateSupply());
        }
        return total;
    }

    public int getTotalPriceInOrderSupply() {
        int total = 0;
        for (InOrderHishgadCard card : inOrderHishgadCardArrayList) {
            total += card.priceOf(card.getmInOrderSupply());
        }
        return total;
    }

    /**
     * Price of the whole order, immediate and on order together.
     */
    public int getTotalAmount() {
        // Immediate prices of 230 and on-order prices of 100 give 330.
        return getTotalPriceImmediateSupply() + getTotalPriceInOrderSupply();
    }
}
