package com.galvavik.www.newlookskincenterllc;

import androidx.fragment.app.Fragment;

// SKELETON: replaced by the real screen
public class RewardSignupFragment extends Fragment {

}
