/*
 * Shows a mixed connection tab in a RecyclerView, one row per TabConnectModel entry.
 * getItemViewType turns each entry's type, and for some types a nested media or deep link type,
 * into a layout code. onBindViewHolder then binds by holder kind: a media feed, a horizontal
 * recommender list, an image banner, a card with up to two buttons, or a three-member ranking.
 * Every click handler acts only when the context is a MainActivity, passing a deep link and title
 * to isSpecialAction or a user to openUserInfo. Visibility is set explicitly on each bind because
 * RecyclerView reuses holders across rows.
 */
package com.jalrolix.keeng.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import app.util.ExceptionUtils;
import com.jalrolix.keeng.activity.MainActivity;
import com.jalrolix.keeng.helper.TextNormalizer;
import com.jalrolix.keeng.holder.BaseHolder;
import com.jalrolix.keeng.holder.CardHolder;
import com.jalrolix.keeng.holder.HorizontalListHolder;
import com.jalrolix.keeng.holder.ImageRatioHolder;
import com.jalrolix.keeng.holder.MediaActionHolder;
import com.jalrolix.keeng.holder.TripleUserHolder;
import com.jalrolix.keeng.image.ImageLoader;
import com.jalrolix.keeng.model.AllModel;
import com.jalrolix.keeng.model.DeepLinkModel;
import com.jalrolix.keeng.model.FeedConnection;
import com.jalrolix.keeng.model.TabConnectModel;
import com.jalrolix.keeng.model.UserInfo;

import java.util.List;

public class TabConnectAdapter extends BaseFeedAdapter {

    /**
     * The caller's list is not copied, so getItemCount and getItemAt read it directly and follow
     * later changes to it.
     */
    private List<TabConnectModel> tabConnects;

    public TabConnectAdapter(Context context, String tag, List<TabConnectModel> tabConnects) {
        super(context, tag);
        this.tabConnects = tabConnects;
    }

    @Override
    public TabConnectModel getItemAt(int position) {
        if (tabConnects != null)
            try {
                return tabConnects.get(position);
            } catch (Exception e) {
                // Any failure, including a position past the end, is logged and yields null.
                ExceptionUtils.logException(tag, e);
            }
        return null;
    }

    @Override
    public void onBindViewHolder(BaseHolder baseHolder, int position) {
        TabConnectModel tabConnectModel = getItemAt(position);
        // The holder class decides which part of the entry is read: the feed, the recommenders,
        // the deep link or the active members.
        if (baseHolder instanceof MediaActionHolder) {
            ((MediaActionHolder) baseHolder).bindConnection(context, tabConnectModel.getFeed());
        } else if (baseHolder instanceof HorizontalListHolder) {
            ((HorizontalListHolder) baseHolder).setUsers(tabConnectModel.getRecommenders());
        } else if (baseHolder instanceof ImageRatioHolder) {
            ImageRatioHolder imageRatioHolder = (ImageRatioHolder) baseHolder;
            DeepLinkModel deepLink = tabConnectModel.getDeepLink();

            // Without a deep link the banner is left as the recycled holder had it, with no new
            // image or click listener.
            if (deepLink != null) {
                // Exactly one of the three image views stays visible: size 2 uses squareImage,
                // size 3 uses image219, and size 1 or any other value uses image169. Each is
                // loaded with the same fallback call.
                switch (deepLink.getImageSize()) {
                    case 1:
                    default:
                        imageRatioHolder.image169.setVisibility(View.VISIBLE);
                        imageRatioHolder.squareImage.setVisibility(View.GONE);
                        imageRatioHolder.image219.setVisibility(View.GONE);
                        ImageLoader.loadVideoImageWithFallback(deepLink.getImage(), imageRatioHolder.image169, position);
                        break;
                    case 2:
                        imageRatioHolder.image169.setVisibility(View.GONE);
                        imageRatioHolder.squareImage.setVisibility(View.VISIBLE);
                        imageRatioHolder.image219.setVisibility(View.GONE);
                        ImageLoader.loadVideoImageWithFallback(deepLink.getImage(), imageRatioHolder.squareImage, position);
                        break;
                    case 3:
                        imageRatioHolder.image169.setVisibility(View.GONE);
                        imageRatioHolder.squareImage.setVisibility(View.GONE);
                        imageRatioHolder.image219.setVisibility(View.VISIBLE);
                        ImageLoader.loadVideoImageWithFallback(deepLink.getImage(), imageRatioHolder.image219, position);
                        break;
                }
                // The listener captures this entry's deepLink and is replaced on every rebind, so
                // a click always opens the link of the entry currently shown.
                imageRatioHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).isSpecialAction(deepLink.getDeepLink(), deepLink.getTitle(), "");
                        }
                    }
                });
            }

        } else if (baseHolder instanceof CardHolder) {
            CardHolder cardHolder = (CardHolder) baseHolder;
            DeepLinkModel deepLink = tabConnectModel.getDeepLink();
            ImageLoader.loadVideoImageWithFallback(deepLink.getImage(), cardHolder.image, position);

            // Title and description are parsed as HTML, so markup in them is rendered as styling
            // rather than shown as text.
            cardHolder.title.setText(Html.fromHtml(deepLink.getTitle()));
            cardHolder.content.setText(Html.fromHtml(deepLink.getDescription()));

            cardHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof MainActivity) {
                        ((MainActivity) context).isSpecialAction(deepLink.getDeepLink(), deepLink.getTitle(), "");
                    }
                }
            });

            // At most the first two button links are used. For example, one link hides button2 and
            // shows button1 only if that link is not null, and three links still show just two
            // buttons.
            switch (deepLink.getButtonDeepLink().size()) {
                case 0:
                    cardHolder.button1.setVisibility(View.GONE);
                    cardHolder.button2.setVisibility(View.GONE);
                    break;
                case 1:
                    cardHolder.button2.setVisibility(View.GONE);
                    DeepLinkModel.ButtonDeepLink buttonLink = deepLink.getButtonDeepLink().get(0);
                    if (buttonLink != null) {
                        cardHolder.button1.setVisibility(View.VISIBLE);
                        cardHolder.button1.setText(buttonLink.getText());
                        cardHolder.button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).isSpecialAction(buttonLink.getDeepLink(), buttonLink.getText(), "");
                                }
                            }
                        });
                    } else {
                        cardHolder.button1.setVisibility(View.GONE);
                    }
                    break;
                default:
                    final DeepLinkModel.ButtonDeepLink firstLink = deepLink.getButtonDeepLink().get(0);
                    if (firstLink != null) {
                        cardHolder.button1.setVisibility(View.VISIBLE);
                        cardHolder.button1.setText(firstLink.getText());
                        cardHolder.button1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).isSpecialAction(firstLink.getDeepLink(), firstLink.getText(), "");
                                }
                            }
                        });
                    } else {
                        cardHolder.button1.setVisibility(View.GONE);
                    }
                    // With two or more links each slot is checked on its own, so a null first link
                    // hides button1 while button2 may still show.
                    final DeepLinkModel.ButtonDeepLink secondLink = deepLink.getButtonDeepLink().get(1);
                    if (secondLink != null) {
                        cardHolder.button2.setVisibility(View.VISIBLE);
                        cardHolder.button2.setText(secondLink.getText());
                        cardHolder.button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (context instanceof MainActivity) {
                                    ((MainActivity) context).isSpecialAction(secondLink.getDeepLink(), secondLink.getText(), "");
                                }
                            }
                        });
                    } else {
                        cardHolder.button2.setVisibility(View.GONE);
                    }
                    break;
            }
        } else if (baseHolder instanceof TripleUserHolder) {
            TripleUserHolder tripleUserHolder = (TripleUserHolder) baseHolder;
            List<UserInfo> activeMembers = tabConnectModel.getActiveMembers();
            // The whole row is hidden unless at least three members are present. Entries past the
            // third are ignored; index 0 fills the center slot, 1 the left and 2 the right.
            if (activeMembers.size() >= 3) {
                tripleUserHolder.rootView.setVisibility(View.VISIBLE);
                final UserInfo center = activeMembers.get(0);
                // A null member leaves its slot empty, but the other two slots are still filled.
                if (center != null) {
                    // The avatar is made visible again because an earlier bind of this recycled
                    // holder may have set it INVISIBLE.
                    tripleUserHolder.centerAvatar.setVisibility(View.VISIBLE);
                    tripleUserHolder.centerName.setText(Html.fromHtml(center.getNameUser()));
                    tripleUserHolder.centerScore.setText(TextNormalizer.formatScore(context, center.getScore()));
                    ImageLoader.loadUserAvatar(tripleUserHolder.centerAvatar, center);
                    tripleUserHolder.centerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).openUserInfo(center);
                            }
                        }
                    });
                } else {
                    tripleUserHolder.centerName.setText("");
                    tripleUserHolder.centerScore.setText("");
                    // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
                    // Clearing the listener stops a recycled slot from opening the user it showed
                    // before.
                    tripleUserHolder.centerAvatar.setVisibility(View.INVISIBLE);
                    tripleUserHolder.centerLayout.setOnClickListener(null);
                }
                final UserInfo left = activeMembers.get(1);
                if (left != null) {
                    tripleUserHolder.leftAvatar.setVisibility(View.VISIBLE);
                    tripleUserHolder.leftName.setText(Html.fromHtml(left.getNameUser()));
                    tripleUserHolder.leftScore.setText(TextNormalizer.formatScore(context, left.getScore()));
                    ImageLoader.loadUserAvatar(tripleUserHolder.leftAvatar, left);
                    tripleUserHolder.leftLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).openUserInfo(left);
                            }
                        }
                    });
                } else {
                    tripleUserHolder.leftName.setText("");
                    tripleUserHolder.leftScore.setText("");
                    tripleUserHolder.leftAvatar.setVisibility(View.INVISIBLE);
                    tripleUserHolder.leftLayout.setOnClickListener(null);
                }
                final UserInfo right = activeMembers.get(2);
                if (right != null) {
                    tripleUserHolder.rightAvatar.setVisibility(View.VISIBLE);
                    tripleUserHolder.rightName.setText(Html.fromHtml(right.getNameUser()));
                    tripleUserHolder.rightScore.setText(TextNormalizer.formatScore(context, right.getScore()));
                    ImageLoader.loadUserAvatar(tripleUserHolder.rightAvatar, right);
                    tripleUserHolder.rightLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof MainActivity) {
                                ((MainActivity) context).openUserInfo(right);
                            }
                        }
                    });
                } else {
                    tripleUserHolder.rightName.setText("");
                    tripleUserHolder.rightScore.setText("");
                    tripleUserHolder.rightAvatar.setVisibility(View.INVISIBLE);
                    tripleUserHolder.rightLayout.setOnClickListener(null);
                }
                // The title opens a fragment through handleFragmentAction with a fixed action
                // code; this listener is only set when three members are present.
                tripleUserHolder.titleText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof MainActivity) {
                            ((MainActivity) context).handleFragmentAction(188);
                        }
                    }
                });

            } else {
                // Hiding the root leaves the child views as the last bind set them; they are
                // overwritten the next time this holder gets three members.
                tripleUserHolder.rootView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        if (tabConnects != null) {
            // One row per entry, with no header or footer rows added.
            return tabConnects.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        TabConnectModel tabConnectModel = getItemAt(position);

        // A null entry, whether stored as null in the list or from a position past its end, gives
        // code 0.
        if (tabConnectModel != null) {

            // Types 111 and 113 read a nested object, and if that object is null the switch breaks
            // and the method returns 0. Types 112 and 114 map straight to 55 and 42, and any other
            // type gives 0.
            switch (tabConnectModel.getType()) {
                case 111:
                    FeedConnection feed = tabConnectModel.getFeed();
                    if (feed != null) {
                        AllModel allModel = feed.getMedia();
                        if (allModel != null) {
                            // Example: a type 3 media with 150000 listens gives 41 and one with
                            // 99999 gives 36; types 2 and 101 share 35, and types 20 and 100 share
                            // 94.
                            switch (allModel.getType()) {
                                case 1:
                                    return 34;
                                case 2:
                                case 101:
                                    return 35;
                                case 3:
                                    // heavily listened videos get the recommended layout
                                    if (allModel.getListened() >= 100000) {
                                        return 41;
                                    } else {
                                        return 36;
                                    }
                                case 20:
                                case 100:
                                    return 94;

                                default:
                                    return 0;
                            }
                        }


                    }
                    break;

                case 112:
                    return 55;

                case 113:
                    DeepLinkModel deepLink = tabConnectModel.getDeepLink();
                    if (deepLink != null) {
                        // Deep link type 2 gives 45; type 1 and every other type give 44.
                        switch (deepLink.getType()) {
                            case 1:
                                return 44;
                            case 2:
                                return 45;
                            default:
                                return 44;
                        }
                    }
                    break;

                case 114:
                    return 42;
                default:
                    return 0;
            }
        }
        return 0;
    }
}
