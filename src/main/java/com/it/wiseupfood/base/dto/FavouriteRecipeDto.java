package com.it.wiseupfood.base.dto;

import com.squareup.moshi.JsonClass;

import java.util.List;

/**
 * Moshi matches JSON keys to these field names, so renaming a field changes the key it reads. Keys
 * missing from the response leave the Java defaults: null for references and 0 for pageIndex and
 * totalRecords.
 */
@JsonClass(generateAdapter = true)
public final class FavouriteRecipeDto {
    private String name;
    /**
     * getRecipes() returns this list itself, not a copy, so changes made through it show in the
     * DTO. The list is null, not empty, when the key is missing.
     */
    private List<Recipes> recipes;
    private int pageIndex;
    private int totalRecords;

    public final String getName() {
        return name;
    }

    public final List<Recipes> getRecipes() {
        return recipes;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final int getTotalRecords() {
        return totalRecords;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setRecipes(List<Recipes> recipes) {
        this.recipes = recipes;
    }

    public final void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    @JsonClass(generateAdapter = true)
    public static final class Recipes {
        private String category;
        private String recipeDescription;
        private String description;
        private String recipeStatus;
        private String image;
        /**
         * ingredients, steps and tips share the Instruction type. Any field an entry lacks in the
         * JSON stays null, so readers must null-check every getter.
         */
        private List<Instruction> ingredients;
        /**
         * This is false when the key is absent, so a missing flag reads the same as not
         * favourited.
         */
        private boolean favourite;
        private List<Instruction> steps;
        private String title;

        private String calories;
        private String nutrition;
        private String url;
        private String status;
        private String notes;
        private List<Instruction> tips;
        private String videoUrl;

        @JsonClass(generateAdapter = true)
        public static final class Instruction {
            /**
             * This is a String, so sorting on it compares text and puts "10" before "2". Parse it
             * to a number when order matters.
             */
            private String publicId;
            private String heading;
            private String productRecipePublicId;
            private String unit;
            private String image;
            private String note;
            private String duration;
            private String imageUrl;

            public final String getImage() {
                return image;
            }

            public final String getUnit() {
                return unit;
            }

            public final String getNote() {
                return note;
            }

            public final String getPublicId() {
                return publicId;
            }

            public final String getProductRecipePublicId() {
                return productRecipePublicId;
            }

            public final String getDuration() {
                return duration;
            }

            public final String getImageUrl() {
                return imageUrl;
            }

            public final String getHeading() {
                return heading;
            }

            public final void setImage(String image) {
                this.image = image;
            }

            public final void setUnit(String unit) {
                this.unit = unit;
            }

            public final void setNote(String note) {
                this.note = note;
            }

            public final void setPublicId(String publicId) {
                this.publicId = publicId;
            }

            public final void setProductRecipePublicId(String productRecipePublicId) {
                this.productRecipePublicId = productRecipePublicId;
            }

            public final void setDuration(String duration) {
                this.duration = duration;
            }

            public final void setImageUrl(String imageUrl) {
                this.imageUrl = imageUrl;
            }

            public final void setHeading(String heading) {
                this.heading = heading;
            }
        }

        public final String getUrl() {
            return url;
        }

        public final String getRecipeDescription() {
            return recipeDescription;
        }

        public final String getTitle() {
            return title;
        }


        public final List<Instruction> getSteps() {
            return steps;
        }

        public final List<Instruction> getIngredients() {
            return ingredients;
        }

        public final boolean isFavourite() {
            return favourite;
        }

        public final String getCategory() {
            return category;
        }

        public final List<Instruction> getTips() {
            return tips;
        }

        public final String getNotes() {
            return notes;
        }

        public final String getImage() {
            return image;
        }

        public final String getDescription() {
            return description;
        }

        public final String getStatus() {
            return status;
        }

        public final String getCalories() {
            return calories;
        }

        public final String getNutrition() {
            return nutrition;
        }

        public final String getVideoUrl() {
            return videoUrl;
        }

        public final String getRecipeStatus() {
            return recipeStatus;
        }

        public final void setUrl(String url) {
            this.url = url;
        }

        public final void setRecipeDescription(String recipeDescription) {
            this.recipeDescription = recipeDescription;
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setSteps(List<Instruction> steps) {
            this.steps = steps;
        }

        public final void setIngredients(List<Instruction> ingredients) {
            this.ingredients = ingredients;
        }

        public final void setFavourite(boolean favourite) {
            this.favourite = favourite;
        }

        public final void setCategory(String category) {
            this.category = category;
        }

        public final void setTips(List<Instruction> tips) {
            this.tips = tips;
        }

        public final void setNotes(String notes) {
            this.notes = notes;
        }

        public final void setImage(String image) {
            this.image = image;
        }

        public final void setDescription(String description) {
            this.description = description;
        }

        public final void setStatus(String status) {
            this.status = status;
        }

        public final void setCalories(String calories) {
            this.calories = calories;
        }

        public final void setNutrition(String nutrition) {
            this.nutrition = nutrition;
        }

        public final void setVideoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
        }

        public final void setRecipeStatus(String recipeStatus) {
            this.recipeStatus = recipeStatus;
        }
    }
}
