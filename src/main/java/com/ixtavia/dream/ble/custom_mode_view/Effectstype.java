package com.ixtavia.dream.ble.custom_mode_view;
// SKELETON: to be replaced by the real class
public enum Effectstype { SlideBottom }
