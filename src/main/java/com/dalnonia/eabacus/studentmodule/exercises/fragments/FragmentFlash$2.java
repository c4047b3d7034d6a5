package com.dalnonia.eabacus.studentmodule.exercises.fragments;
