package com.lorriria.pais.interfaces;

public interface IonRowMainClick_ {
    void onTitleClick(String title, String id);
}
